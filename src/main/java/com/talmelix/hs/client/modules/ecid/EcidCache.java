/*
 * Keeps the caller-ID data in one store of kinds and keys inherited from EcidFreemiumLookup,
 * behind a lazily made single instance. Rows pushed by the server carry serials: writeRow()
 * compares them with the stored serial and, on a gap, sync() fetches the missing state after a
 * delay and hands the reply to EcidModule.processPropertyStrings(). Cached call and SMS lookups
 * are trimmed to a size limit when a number is added. The rest holds friends, hidden pictures,
 * exposed images, spam and robocall reputations and the add-to-contacts log, which readers check
 * for age as they read it.
 */
package com.talmelix.hs.client.modules.ecid;

import android.database.sqlite.SQLiteDatabase;

import com.talmelix.hs.client.modules.ecidbase.EcidBaseHelper;
import com.talmelix.hs.client.modules.ecidbase.EcidFreemiumLookup;
import com.talmelix.hs.client.utils.Logger;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * The ECID cache. Kinds of entries (see {@link EcidFreemiumLookup}): "row" (the row cache the
 * server fills by row pushes and cache syncs, keyed by row number), "call" and "sms" (cached
 * lookups by number), "prop" (serial and size), "fnf" (friends and family), "blockedpic" and
 * "blockedimage" (pictures not to show), "drawable" (images scripts expose), "spamlist" and
 * "spamprop", "robocall", "a2c" (the add-to-contacts log).
 */
public final class EcidCache extends EcidFreemiumLookup {
    private static final String TAG = "hs/modules/ecid/cache";
    /**
     * Created on first use by the synchronized getInstance.
     */
    private static EcidCache instance;

    /** The cache sync server, how often a failed sync is tried and how long a sync waits. */
    public String syncUrl;
    /**
     * Failed syncs are retried immediately in a loop; a value of 0 or less still makes one
     * attempt.
     */
    public int syncRetries = 1;
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes between asking for a sync and running it.
     */
    public long syncDelay = 5 * 60 * 1000;
    /** When the pending cache sync runs; Long.MAX_VALUE when none is pending. */
    public volatile long nextSyncTime = Long.MAX_VALUE;

    /**
     * Only getInstance creates it.
     */
    private EcidCache() {
    }

    public static synchronized EcidCache getInstance() {
        if (instance == null) instance = new EcidCache();
        return instance;
    }

    public static void createTables(SQLiteDatabase db) {
        createTable(db);
    }

    /** Every earlier schema is the same one table. */
    public static void upgradeTables(SQLiteDatabase db, int oldVersion) {
        // Whatever oldVersion is, the same table creation runs as on a fresh database.
        createTable(db);
    }

    // ---- the row cache

    private static CallerInfo read(String kind, String key) {
        // Null both when nothing is stored and when the stored JSON cannot be parsed.
        String v = get(kind, key);
        return v == null ? null : CallerInfo.fromJson(v);
    }

    public CallerInfo getRow(int rowNum) {
        return read("row", Integer.toString(rowNum));
    }

    public CallerInfo getOrCreateRow(int rowNum, String telno) {
        CallerInfo row = getRow(rowNum);
        // A stored row that belongs to another number is replaced by a new empty one, so a reused
        // row number never keeps the old caller's fields; a null number keeps the stored row.
        if (row == null || telno != null && !telno.equals(row.telno)) row = new CallerInfo(rowNum, telno);
        return row;
    }

    @Override
    public CallerInfo findByTelno(String telno) {
        if (telno == null) return null;
        // A scan of every row: r[0] is the row's JSON and r[1] the number writeRow stored as the
        // row's ref.
        for (String[] r : list("row", "value", "ref"))
            if (telno.equals(r[1])) return CallerInfo.fromJson(r[0]);
        return null;
    }

    public String[] getRowTelnos() {
        // Each entry holds one column, the ref, which is the row's number.
        List<String[]> rows = list("row", "ref");
        String[] out = new String[rows.size()];
        for (int i = 0; i < out.length; i++) out[i] = rows.get(i)[0];
        return out;
    }

    /**
     * Writes a row. A previous serial that is not the cache's serial means rows were missed, and a
     * sync is asked for, as it is when mustRequest is set; otherwise a next serial becomes the
     * cache's serial.
     */
    public synchronized boolean writeRow(CallerInfo row, String prvSerial, String nxtSerial, boolean mustRequest) {
        // Negative row numbers are never stored.
        if (row.rowNum < 0) return false;
        // A failed write changes neither the serial nor the sync state.
        if (!put("row", Integer.toString(row.rowNum), row.toJson().toString(), row.timestamp, null, row.telno)) return false;
        // Example: stored serial "0000ABCD" and a previous serial "0000abcd" match, since case is
        // ignored, so the next serial is stored in upper case; a previous serial "00001111" asks
        // for a sync and leaves the serial as it was. Row 4095 never touches the serial.
        if (prvSerial != null && !prvSerial.equalsIgnoreCase(getSerial()) && row.rowNum != 4095) mustRequest = true;
        else if (nxtSerial != null && row.rowNum != 4095) setSerial(nxtSerial.toUpperCase(Locale.US));
        if (mustRequest) sync();
        return true;
    }

    public synchronized void deleteRows(int first, int count) {
        // Rows first to first+count-1, each with its picture removed before the row itself.
        for (int i = first; i < first + count; i++) {
            EcidPictures.deletePicture(i, 1);
            delete("row", Integer.toString(i));
        }
    }

    public String getSerial() {
        String s = get("prop", "serial");
        // Sent to the sync server when no serial has been stored yet.
        return s == null ? "--------" : s;
    }

    public void setSerial(String serial) {
        put("prop", "serial", serial);
    }

    public int getSize() {
        String s = get("prop", "size");
        return s == null ? 0 : Integer.parseInt(s);
    }

    /** Resizes the cache; rows past the new size are removed. */
    public synchronized void setSize(int size) {
        int old = getSize();
        // Example: size 100 shrunk to 60 deletes rows 60 to 99; growing deletes nothing.
        if (size < old) deleteRows(size, old - size);
        put("prop", "size", Integer.toString(size));
    }

    /**
     * Asks the cache sync server ("ecid-cache-sync-url", given serial and size) for the rows it
     * lacks, after the sync delay; the reply's "key=value" lines are applied as property strings.
     */
    public void sync() {
        final String url;
        synchronized (this) {
            url = syncUrl;
            // Only one sync is pending at a time: while nextSyncTime is set, further calls return,
            // as they do with no sync URL.
            if (url == null || nextSyncTime != Long.MAX_VALUE) return;
            nextSyncTime = System.currentTimeMillis() + syncDelay;
        }
        com.talmelix.hs.client.core.ShellApplication.getExecutor().execute(() -> {
            try {
                // The wait is measured when the task runs, so time spent queued on the executor
                // shortens it.
                long wait = nextSyncTime - System.currentTimeMillis();
                if (wait > 0) Thread.sleep(wait);
                for (int attempt = 0; attempt < Math.max(1, syncRetries); attempt++) {
                    Map<String, String> kvm = fetchProperties(url);
                    if (kvm != null) {
                        // Reset before the reply is applied, so a sync requested while the
                        // properties are applied can be scheduled instead of being ignored.
                        nextSyncTime = Long.MAX_VALUE;
                        if (EcidModule.instance != null) EcidModule.instance.processPropertyStrings(kvm);
                        return;
                    }
                }
                // Every attempt got no 2xx reply or failed to read.
                Logger.warn(TAG, "Cache sync failed");
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the executor's thread.
                Thread.currentThread().interrupt();
            } finally {
                // Reset on every exit, including failure and interruption, so a later sync() can
                // schedule again.
                nextSyncTime = Long.MAX_VALUE;
            }
        });
    }

    private Map<String, String> fetchProperties(String url) {
        try {
            // A URL that already holds "?" gets "&serial=…&size=…", otherwise "?serial=…&size=…",
            // with the serial URL-encoded.
            String full = url + (url.contains("?") ? "&" : "?") + "serial=" + URLEncoder.encode(getSerial(), "UTF-8")
                    + "&size=" + getSize();
            HttpURLConnection c = (HttpURLConnection) new URL(full).openConnection();
            try {
                // A non-2xx status returns null, which counts as a failed attempt.
                if (c.getResponseCode() / 100 != 2) return null;
                Map<String, String> kvm = new HashMap<>();
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    int eq = line.indexOf('=');
                    // Lines without "=" or starting with it are skipped; keys and values are
                    // trimmed, and a repeated key keeps its last value.
                    if (eq > 0) kvm.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
                return kvm;
            } finally {
                c.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            Logger.warn(TAG, "Cache sync from " + url + ": " + e);
            return null;
        }
    }

    // ---- cached lookups

    public CallerInfo findCallLookup(String telno) {
        return read("call", telno);
    }

    public CallerInfo findSmsLookup(String telno) {
        return read("sms", telno);
    }

    private boolean insertLookup(String kind, CallerInfo row) {
        // Insert refuses a number already cached in this kind; updateLookup is the path for
        // changing one.
        if (row.telno == null || has(kind, row.telno)) return false;
        boolean ok = put(kind, row.telno, row.toJson().toString(), row.timestamp, null, row.telno);
        // A limit of 0 or less turns trimming off.
        long limit = EcidBaseHelper.cachedLookupsLimit;
        String[] all = keys(kind);
        if (ok && limit > 0 && all.length > limit) {
            List<String[]> byAge = list(kind, "key", "time");
            // Sorted by stored time, the row's timestamp, oldest first.
            byAge.sort((a, b) -> Long.compare(Long.parseLong(a[1]), Long.parseLong(b[1])));
            // Example: limit 100, margin 10 and 101 entries drop the 11 oldest, leaving 90;
            // Math.max keeps at least one entry.
            long drop = all.length - Math.max(1, limit - EcidBaseHelper.cachedLookupsMargin);
            // The entry just inserted is never dropped, even when it is among the oldest.
            for (int i = 0; i < drop && i < byAge.size(); i++) if (!byAge.get(i)[0].equals(row.telno)) delete(kind, byAge.get(i)[0]);
        }
        return ok;
    }

    private boolean updateLookup(String kind, CallerInfo row) {
        // Writes only when the number is already cached in this kind.
        return row.telno != null && has(kind, row.telno)
                && put(kind, row.telno, row.toJson().toString(), row.timestamp, null, row.telno);
    }

    public boolean insertCallLookup(CallerInfo row) {
        return insertLookup("call", row);
    }

    public boolean insertSmsLookup(CallerInfo row) {
        return insertLookup("sms", row);
    }

    public boolean updateCallLookup(CallerInfo row) {
        return updateLookup("call", row);
    }

    public boolean updateSmsLookup(CallerInfo row) {
        return updateLookup("sms", row);
    }

    public void deleteCallLookup(String telno) {
        delete("call", telno);
    }

    public void deleteSmsLookup(String telno) {
        delete("sms", telno);
    }

    public void clearCallLookups() {
        clear("call");
    }

    public void clearSmsLookups() {
        clear("sms");
    }

    public String[] getCallLookupTelnos() {
        return keys("call");
    }

    public String[] getSmsLookupTelnos() {
        return keys("sms");
    }

    // ---- what the provider reads

    /** The cache row of a number, else its cached call lookup. */
    public CallerInfo getCallerInfo(String telno) {
        // A cache row wins over a cached lookup of the same number.
        CallerInfo row = findByTelno(telno);
        return row != null ? row : findCallLookup(telno);
    }

    public CallerInfo getSmsCallerInfo(String telno) {
        return findSmsLookup(telno);
    }

    /** The reputation known for a number: its row's or lookup's, else the spam list's, else the robocall list's. */
    public EcidBaseHelper.FreemiumInfo getFreemiumInfo(String telno) {
        CallerInfo row = getCallerInfo(telno);
        // Order: the reputation on the row or lookup, then the spam list, then the robocall list.
        if (row != null && row.reputation != null) return row.reputation;
        EcidBaseHelper.FreemiumInfo spam = getSpamlistEntry(telno);
        return spam != null ? spam : getRobocallEntry(db(), telno);
    }

    public EcidBaseHelper.BrandingInfo getBrandingInfo(String telno) {
        CallerInfo row = getCallerInfo(telno);
        return row == null ? null : row.branding;
    }

    /** The branding name of a number. */
    public static final class BrandingEntry {
        public final String name;

        BrandingEntry(String name) {
            this.name = name;
        }
    }

    public static BrandingEntry findBrandingEntry(String telno) {
        EcidBaseHelper.BrandingInfo b = getInstance().getBrandingInfo(telno);
        // Null with no branding; a branding without a name gives an empty name.
        if (b == null || b.branding == null) return null;
        String name = b.name();
        return new BrandingEntry(name == null ? "" : name);
    }

    /** A branding logo, stored under its number by CacheGate.notifyBranding. */
    public byte[] getBrandingImageData(String tag) {
        // Same key form CacheGate.notifyBranding passes to exposeDrawable.
        return data("drawable", "branding-" + tag);
    }

    /** An image served under /drawable/: an exposed drawable, else a stored picture (the tag before its first dot). */
    public byte[] getImageData(String tag) {
        byte[] d = data("drawable", tag);
        if (d != null) return d;
        // Example: "ab12.png" first tries the drawable "ab12.png", then the stored picture "ab12".
        int dot = tag.indexOf('.');
        return getPictureBytes(dot < 0 ? tag : tag.substring(0, dot));
    }

    // ---- friends and family

    public synchronized void replaceFnf(String[] telnos) {
        // Cleared and refilled inside one synchronized call, so two replacements on this object do
        // not interleave.
        clear("fnf");
        for (String t : telnos) put("fnf", t, t);
    }

    public String[] getFnf() {
        return keys("fnf");
    }

    /** CRC-32 of the sorted list, each number followed by a newline. */
    public int getFnfCrc() {
        CRC32 crc = new CRC32();
        // Each number's UTF-8 bytes plus a newline go into one CRC, in the order keys returns
        // them; the unsigned 32-bit value cast to int can be negative.
        for (String t : getFnf()) crc.update((t + "\n").getBytes(StandardCharsets.UTF_8));
        return (int) crc.getValue();
    }

    public boolean isFriend(String telno) {
        return has("fnf", telno);
    }

    // ---- hidden pictures

    public void addBlockedPic(String picId) {
        // Ids are stored in upper case so checks ignore case; once maxBlockedPics ids are stored,
        // further adds are dropped without notice.
        if (keys("blockedpic").length < EcidModule.maxBlockedPics) put("blockedpic", picId.toUpperCase(Locale.US), null);
    }

    public synchronized void replaceBlockedPics(String[] picIds) {
        clear("blockedpic");
        // Going through addBlockedPic keeps the upper-casing and the count limit.
        for (String p : picIds) addBlockedPic(p);
    }

    public void removeBlockedPic(String picId) {
        delete("blockedpic", picId.toUpperCase(Locale.US));
    }

    public void removeAllBlockedPics() {
        clear("blockedpic");
    }

    public String[] getBlockedPics() {
        return keys("blockedpic");
    }

    public void addBlockedImage(String telno, String picId) {
        // Keyed "number|PICID" for isPictureHidden, with the number as value and the id as ref, so
        // either can be removed through deleteWhere; past maxBlockedImages the pair is dropped.
        if (keys("blockedimage").length < EcidModule.maxBlockedImages)
            put("blockedimage", telno + "|" + picId.toUpperCase(Locale.US), telno, System.currentTimeMillis(), null,
                    picId.toUpperCase(Locale.US));
    }

    public void removeAllBlockedImages() {
        clear("blockedimage");
    }

    public void removeBlockedImageId(String picId) {
        deleteWhere("blockedimage", "ref", picId.toUpperCase(Locale.US));
    }

    public void removeBlockedImageTelno(String telno) {
        deleteWhere("blockedimage", "value", telno);
    }

    /** The hidden (number, picture id) pairs. */
    public String[][] getBlockedImages() {
        List<String[]> rows = list("blockedimage", "value", "ref");
        return rows.toArray(new String[0][]);
    }

    /** A picture is hidden when its id is blocked, or blocked for this number. */
    public boolean isPictureHidden(CallerInfo row) {
        if (row == null || row.picId == null) return false;
        String pic = row.picId.toUpperCase(Locale.US);
        // Both checks use the upper-cased id, as it was stored.
        return has("blockedpic", pic) || has("blockedimage", row.telno + "|" + pic);
    }

    // ---- images exposed by scripts

    public boolean exposeDrawable(String id, InputStream in) {
        if (id == null || in == null) return false;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // The whole stream is read into memory and stored as data with no value.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return put("drawable", id, null, System.currentTimeMillis(), out.toByteArray(), null);
        } catch (IOException e) {
            Logger.warn(TAG, "exposeDrawable " + id + ": " + e);
            return false;
        }
    }

    public void clearDrawable(String id) {
        delete("drawable", id);
    }

    // ---- adapted caller info

    public void clearAllAdaptedCallerInfo() {
        clear("adapted");
    }

    public String[] getAdaptedCallerInfoTelnos() {
        return keys("adapted");
    }

    // ---- spam list and robocalls

    public void setSpamlistProperty(String key, String value) {
        put("spamprop", key, value);
    }

    public String getSpamlistProperty(String key) {
        return get("spamprop", key);
    }

    public void deleteSpamlistProperty(String key) {
        delete("spamprop", key);
    }

    /** Replaces the spam list with the lines of the stream, each "number=reputation". */
    public synchronized boolean reloadSpamlist(String name, InputStream in, String version) {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            List<String[]> entries = new ArrayList<>();
            for (String line; (line = r.readLine()) != null; ) {
                int eq = line.indexOf('=');
                // The whole stream is read before the old list is cleared, so a read error leaves
                // the previous list in place.
                if (eq > 0) entries.add(new String[]{line.substring(0, eq).trim(), line.substring(eq + 1).trim()});
            }
            clear("spamlist");
            for (String[] e : entries) put("spamlist", e[0], e[1]);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public String[] getSpamlistTelnos() {
        return keys("spamlist");
    }

    public void removeAllSpamlist() {
        clear("spamlist");
    }

    public EcidBaseHelper.FreemiumInfo getSpamlistEntry(String telno) {
        String rep = get("spamlist", telno);
        return rep == null ? null : new EcidBaseHelper.FreemiumInfo(rep);
    }

    public EcidBaseHelper.FreemiumInfo getRobocallEntry(SQLiteDatabase db, String telno) {
        String rep = get("robocall", telno);
        return rep == null ? null : new EcidBaseHelper.FreemiumInfo(rep);
    }

    public void deleteRobocall(String telno) {
        delete("robocall", telno);
    }

    public void clearRobocalls() {
        clear("robocall");
    }

    public String[] getRobocallTelnos() {
        return keys("robocall");
    }

    public void clearVerstats() {
        clear("verstat");
    }

    public void deleteVerstat(String telno) {
        delete("verstat", telno);
    }

    public String[] getVerstatTelnos() {
        return keys("verstat");
    }

    // ---- the add-to-contacts (A2C) log

    /** A number the user may add to contacts: when it came (raw, in a call, by SMS), its CNAM, plan and status ("u" unresolved, "r" resolved). */
    public static final class A2cEntry {
        /**
         * A new entry starts unresolved.
         */
        public String number, cnam15, numberingPlan, status = "u", data;
        public long whenRaw, whenIncall, whenSms;
        public boolean viewed;

        JSONObject toJson() throws Exception {
            return new JSONObject().put("cnam15", cnam15).put("plan", numberingPlan).put("status", status).put("data", data)
                    .put("raw", whenRaw).put("incall", whenIncall).put("sms", whenSms).put("viewed", viewed);
        }

        static A2cEntry fromJson(String number, String text) {
            try {
                JSONObject o = new JSONObject(text);
                A2cEntry e = new A2cEntry();
                e.number = number;
                // A missing CNAM reads as "", not null.
                e.cnam15 = o.optString("cnam15", "");
                e.numberingPlan = o.optString("plan", null);
                e.status = o.optString("status", "u");
                e.data = o.optString("data", null);
                e.whenRaw = o.optLong("raw");
                e.whenIncall = o.optLong("incall");
                e.whenSms = o.optLong("sms");
                e.viewed = o.optBoolean("viewed");
                return e;
            } catch (Exception ex) {
                return null;
            }
        }
    }

    private static boolean saveA2c(A2cEntry e) {
        try {
            // Stored with whenRaw as its time and the status as its ref.
            return put("a2c", e.number, e.toJson().toString(), e.whenRaw, null, e.status);
        } catch (Exception ex) {
            return false;
        }
    }

    private static boolean insertA2c(String telno, String callerName, String data, long when, boolean sms) {
        if (telno == null) return false;
        // An existing entry keeps its first arrival time and plan; only the CNAM, the data and the
        // call or SMS time change.
        A2cEntry e = getA2cEntry(telno);
        if (e == null) {
            e = new A2cEntry();
            e.number = telno;
            e.whenRaw = when;
            // Example: "+441234…" is "intl"; "+1555…" and "5551234567" are "nanp".
            e.numberingPlan = telno.startsWith("+") && !telno.startsWith("+1") ? "intl" : "nanp";
        }
        e.cnam15 = callerName;
        e.data = data;
        if (sms) e.whenSms = when;
        else e.whenIncall = when;
        return saveA2c(e);
    }

    public static boolean insertA2cEntry(String telno, String callerName, String data, long when) {
        return insertA2c(telno, callerName, data, when, false);
    }

    public static boolean insertA2cEntrySms(String telno, String callerName, String data, long when) {
        return insertA2c(telno, callerName, data, when, true);
    }

    /** The entry of a number; one older than "ecid-max-a2c-age" is dropped instead. */
    public static A2cEntry getA2cEntry(String telno) {
        String v = get("a2c", telno);
        A2cEntry e = v == null ? null : A2cEntry.fromJson(telno, v);
        // A negative maxA2cAge turns expiry off. Example: a 86400000 ms limit and an entry whose
        // whenRaw is ten days old: it is deleted and null returned. Every reader goes through
        // here, so expired entries vanish as they are read.
        if (e != null && EcidModule.maxA2cAge >= 0 && System.currentTimeMillis() - e.whenRaw > EcidModule.maxA2cAge) {
            delete("a2c", telno);
            return null;
        }
        return e;
    }

    public static boolean resolveA2cEntry(String telno) {
        A2cEntry e = getA2cEntry(telno);
        if (e == null) return false;
        // "r" marks the entry resolved.
        e.status = "r";
        return saveA2c(e);
    }

    public static boolean viewA2cEntry(String telno, boolean viewed) {
        A2cEntry e = getA2cEntry(telno);
        if (e == null) return false;
        e.viewed = viewed;
        return saveA2c(e);
    }

    public static void deleteA2cEntry(String telno) {
        delete("a2c", telno);
    }

    public static void clearA2c() {
        clear("a2c");
    }

    public static A2cEntry[] getA2cListAll() {
        return getA2cList(null);
    }

    /** The entries of a status ("u" or "r"; null for all), oldest first. */
    public static A2cEntry[] getA2cList(String status) {
        List<A2cEntry> out = new ArrayList<>();
        for (String key : keys("a2c")) {
            // Read through getA2cEntry, so expired entries are removed while listing.
            A2cEntry e = getA2cEntry(key);
            if (e != null && (status == null || status.equals(e.status))) out.add(e);
        }
        // Ascending whenRaw: first arrival first.
        out.sort((a, b) -> Long.compare(a.whenRaw, b.whenRaw));
        return out.toArray(new A2cEntry[0]);
    }
}
