/*
 * Stores call-control policies and the call log in the SQLite database obtained from CoreFacade.
 * It also mirrors each policy's last write time into a JSON map that is saved in the "pp.prefs"
 * preferences. The policy writes here, upsertPolicy, deletePolicy and deletePoliciesInGroup,
 * update that map and persist it. Reads go through policies() and entries(), which map cursor rows
 * in a fixed column order. Log inserts bump a lifetime counter in the same preferences and trim
 * the oldest rows once the table grows past the limit plus margin; upgrade() must have created
 * both tables first.
 */
package com.talmelix.hs.client.modules.callcontrol;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The call-control tables of the hs client's database: the policies (keyed by number, or by a
 * "regex:", "rep-category:" or "rep-score:" key) and the call log (trimmed to the log limit plus
 * margin, one entry per number and time).
 */
public final class CallControlDatabase {
    private static final String TAG = "hs/cc/db/";
    /**
     * The instance itself holds no state; all data lives in the database, the timestamps map and
     * the preferences.
     */
    private static final CallControlDatabase instance = new CallControlDatabase();

    /** When each policy was last written, by key; kept in the "callcontrol-policy-timestamps" setting. */
    public static PolicyTimestamps timestamps = new PolicyTimestamps();

    private CallControlDatabase() {
    }

    public static CallControlDatabase getInstance() {
        return instance;
    }

    /**
     * The database is fetched from CoreFacade on every call rather than cached here.
     */
    private static SQLiteDatabase db() {
        return CoreFacade.getInstance().getDatabase();
    }

    /** Creates the tables; the schema version reached. */
    public static int upgrade(SQLiteDatabase db, int oldVersion) {
        // IF NOT EXISTS makes this safe to run again; oldVersion is not consulted, and the result
        // is 1 whatever the starting version.
        db.execSQL("CREATE TABLE IF NOT EXISTS callcontrol_policies (key TEXT PRIMARY KEY, type INTEGER, grp TEXT, "
                + "incoming TEXT, outgoing TEXT, updateable INTEGER, extra TEXT, timestamp INTEGER)");
        // The UNIQUE pair is what makes insertCallLog's CONFLICT_IGNORE insert return -1 for a
        // repeated number and time.
        db.execSQL("CREATE TABLE IF NOT EXISTS callcontrol_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, telno TEXT, "
                + "timestamp INTEGER, result TEXT, policy TEXT, type TEXT, grp TEXT, extra TEXT, args TEXT, "
                + "UNIQUE (telno, timestamp))");
        return 1;
    }

    /** Policy write times by key, as JSON. */
    public static final class PolicyTimestamps {
        private final JSONObject times;

        public PolicyTimestamps() {
            times = new JSONObject();
        }

        /**
         * Null or malformed JSON starts an empty map instead of failing.
         */
        public PolicyTimestamps(String json) {
            JSONObject t;
            try {
                t = new JSONObject(json);
            } catch (JSONException | NullPointerException e) {
                t = new JSONObject();
            }
            times = t;
        }

        public synchronized int getCount() {
            return times.length();
        }

        synchronized void set(String key, long time) {
            try {
                times.put(key, time);
            } catch (JSONException e) {
                // a key is always a string
            }
        }

        synchronized void remove(String key) {
            times.remove(key);
        }

        /**
         * Drops every key that is not in the list; contains() scans the list, so the cost grows
         * with the number of keys times the list size.
         */
        synchronized void retain(List<String> keys) {
            for (Iterator<String> k = times.keys(); k.hasNext(); ) if (!keys.contains(k.next())) k.remove();
        }

        @Override
        public synchronized String toString() {
            return times.toString();
        }
    }

    /**
     * The whole map is rewritten on each save; apply() writes it asynchronously.
     */
    private static void saveTimestamps() {
        SharedPreferences prefs = ShellApplication.getContext().getSharedPreferences("pp.prefs", Context.MODE_PRIVATE);
        prefs.edit().putString("callcontrol-policy-timestamps", timestamps.toString()).apply();
    }

    // ---- policies

    private static CallControlPolicyManager.CallPolicy policy(Cursor c) {
        // The column indexes follow the projection order in policies(), so changing one without
        // the other misreads fields; a nonzero updateable is true.
        return new CallControlPolicyManager.CallPolicy(c.getString(0), c.getInt(1), c.getString(2),
                CallControlPolicyManager.Policy.toPolicy(c.getString(3)), CallControlPolicyManager.Policy.toPolicy(c.getString(4)),
                c.getInt(5) != 0, c.getString(6), c.getLong(7));
    }

    private static List<CallControlPolicyManager.CallPolicy> policies(String where, String... args) {
        List<CallControlPolicyManager.CallPolicy> out = new ArrayList<>();
        // Ordering by key is what makes findRegexPolicy's "first" match the lexically smallest
        // key.
        try (Cursor c = db().query("callcontrol_policies", new String[]{"key", "type", "grp", "incoming", "outgoing",
                "updateable", "extra", "timestamp"}, where, args, null, null, "key")) {
            while (c.moveToNext()) out.add(policy(c));
        }
        return out;
    }

    public long upsertPolicy(String key, int type, String group, CallControlPolicyManager.Policy incoming,
                             CallControlPolicyManager.Policy outgoing, boolean updateable, String extra) {
        long now = System.currentTimeMillis();
        ContentValues v = new ContentValues();
        v.put("key", key);
        v.put("type", type);
        v.put("grp", group);
        v.put("incoming", incoming == null ? null : incoming.toString());
        v.put("outgoing", outgoing == null ? null : outgoing.toString());
        v.put("updateable", updateable ? 1 : 0);
        v.put("extra", extra);
        v.put("timestamp", now);
        // CONFLICT_REPLACE replaces the whole row for that key, so columns passed as null are
        // cleared rather than kept; the timestamp is recorded only when the insert did not fail
        // (-1).
        long id = db().insertWithOnConflict("callcontrol_policies", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        if (id != -1) {
            timestamps.set(key, now);
            saveTimestamps();
        }
        return id;
    }

    public long savePolicy(CallControlPolicyManager.CallPolicy p) {
        // The key stored is whatever normalizeTelno returns, while getPolicy and deletePolicy use
        // their key as given, so lookups must pass the normalized form.
        return upsertPolicy(CallControlUtils.normalizeTelno(p.getTelno()), p.getType(), p.getGroup(), p.getIncomingPolicy(),
                p.getOutgoingPolicy(), p.isUserUpdateable(), p.getExtraDataString());
    }

    public CallControlPolicyManager.CallPolicy getPolicy(String key) {
        // key is the primary key, so there is at most one row.
        List<CallControlPolicyManager.CallPolicy> found = policies("key=?", key);
        return found.isEmpty() ? null : found.get(0);
    }

    public CallControlPolicyManager.CallPolicy findTelnoPolicy(String key) {
        return getPolicy(key);
    }

    public List<CallControlPolicyManager.CallPolicy> getPolicies(String key) {
        return policies("key=?", key);
    }

    public List<CallControlPolicyManager.CallPolicy> getAllPolicies() {
        return policies(null);
    }

    /** The first "regex:" policy (in key order) whose expression matches the whole number. */
    public CallControlPolicyManager.CallPolicy findRegexPolicy(String telno) {
        // SQLite LIKE ignores ASCII case, so "REGEX:" keys are included too; every pattern is
        // compiled again on each call.
        for (CallControlPolicyManager.CallPolicy p : policies("key LIKE 'regex:%'")) {
            try {
                // matches() requires the whole number to match: the key "regex:0800.*" gives the
                // pattern "0800.*", which matches "0800123" but not "10800".
                if (Pattern.compile(p.getTelno().substring("regex:".length())).matcher(telno).matches()) return p;
            } catch (PatternSyntaxException e) {
                // A bad pattern is skipped and the search goes on to the next policy.
                Logger.warn(TAG, "Bad regex policy " + p.getTelno());
            }
        }
        return null;
    }

    public boolean deletePolicy(String key) {
        boolean deleted = db().delete("callcontrol_policies", "key=?", new String[]{key}) > 0;
        if (deleted) {
            timestamps.remove(key);
            saveTimestamps();
        }
        return deleted;
    }

    public int deletePoliciesInGroup(String group) {
        // Instead of removing timestamps key by key, this keeps only the keys still in the table
        // and saves the map even when nothing was deleted.
        int n = db().delete("callcontrol_policies", "grp=?", new String[]{group});
        List<String> keys = new ArrayList<>();
        for (CallControlPolicyManager.CallPolicy p : getAllPolicies()) keys.add(p.getTelno());
        timestamps.retain(keys);
        saveTimestamps();
        return n;
    }

    // ---- the call log

    /** Logs a call; -1 when the number already has an entry at that time. */
    public long insertCallLog(String telno, long timestamp, String result, String policyName, String callType,
                              String group, String extra, String scriptArgs) {
        ContentValues v = new ContentValues();
        v.put("telno", telno);
        v.put("timestamp", timestamp);
        v.put("result", result);
        v.put("policy", policyName);
        v.put("type", callType);
        v.put("grp", group);
        v.put("extra", extra);
        v.put("args", scriptArgs);
        long id = db().insertWithOnConflict("callcontrol_log", null, v, SQLiteDatabase.CONFLICT_IGNORE);
        // A duplicate leaves the lifetime total unchanged and skips trimming.
        if (id == -1) return -1;
        SharedPreferences prefs = ShellApplication.getContext().getSharedPreferences("pp.prefs", Context.MODE_PRIVATE);
        // The lifetime total keeps counting rows that are later trimmed away.
        prefs.edit().putInt("callcontrol-call-log-total", prefs.getInt("callcontrol-call-log-total", 0) + 1).apply();
        int count = getCallLogCount();
        // With a limit of 100 and a margin of 20, a count of 121 deletes the 21 oldest rows and
        // leaves 100, while a count of 120 deletes nothing, so trimming happens in batches rather
        // than on every insert.
        if (count > CallControlModule.callLogLimit + CallControlModule.callLogMargin)
            db().execSQL("DELETE FROM callcontrol_log WHERE _id IN (SELECT _id FROM callcontrol_log ORDER BY timestamp LIMIT ?)",
                    new Object[]{count - CallControlModule.callLogLimit});
        return id;
    }

    public int getCallLogCount() {
        try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM callcontrol_log", null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** How many calls were ever logged, trimmed ones included. */
    public static int getCallLogTotal() {
        return ShellApplication.getContext().getSharedPreferences("pp.prefs", Context.MODE_PRIVATE)
                .getInt("callcontrol-call-log-total", 0);
    }

    private static List<String> entries(String where, String[] args, String limit) {
        List<String> out = new ArrayList<>();
        // Each row becomes a JSON string, and the grp column is emitted as "group".
        try (Cursor c = db().query("callcontrol_log", new String[]{"telno", "timestamp", "result", "policy", "type", "grp",
                "extra", "args"}, where, args, null, null, "timestamp DESC", limit)) {
            while (c.moveToNext()) {
                JSONObject o = new JSONObject();
                try {
                    o.put("telno", c.getString(0)).put("timestamp", c.getLong(1)).put("result", c.getString(2))
                            .put("policy", c.getString(3)).put("type", c.getString(4)).put("group", c.getString(5))
                            .put("extra", c.getString(6)).put("args", c.getString(7));
                } catch (JSONException e) {
                    // every value fits
                }
                out.add(o.toString());
            }
        }
        return out;
    }

    /** The number's entries of the last months (30 days each), newest first. */
    public List<String> getCallLogsForTelno(String telno, int months) {
        // The 30L keeps the arithmetic in long: 2 months is 5,184,000,000 ms, which would overflow
        // int; 0 months keeps only entries from now on.
        long since = System.currentTimeMillis() - months * 30L * 24 * 3600 * 1000;
        return entries("telno=? AND timestamp>=?", new String[]{telno, Long.toString(since)}, null);
    }

    /** A page of entries, newest first; a page size below 1 gives them all. */
    public List<String> getCallLogs(int page, int pageSize) {
        // The limit clause is "offset,count" with a zero-based page, so page 2 of size 10 gives
        // "20,10", the 21st to 30th newest entries.
        return entries(null, null, pageSize < 1 ? null : (page * pageSize) + "," + pageSize);
    }
}
