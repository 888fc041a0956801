/*
 * Bridges script code to Android call blocking: it keeps per-number call policies in
 * CallControlDatabase and edits the platform blocked-number list through BlockedNumberContract.
 * The inner CallControlApi class exposes these operations as @JavascriptInterface methods, and
 * they call the static helpers of the outer class. Numbers are passed through
 * CallControlUtils.normalizeTelno before they become database keys, so reads, writes and deletes
 * agree on one form. Module settings live in static fields that loadPreferences fills from
 * "pp.prefs" during onAppCreate; onParameterChange and onParameterDelete then overwrite or reset
 * them while the app runs.
 */
package com.talmelix.hs.client.modules.callcontrol;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.BlockedNumberContract;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.JsStringArrayResult;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.HttpClient;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.utils.ScriptAPI;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Module for encapsulating call control integration.
 *
 */
public final class CallControlModule extends BaseModule {

    /**
     * Copied once from BuildConfig2.DEBUG when the class loads.
     */
    private static final boolean debugEnabled = BuildConfig2.DEBUG;

    /**
     * Call log size limit.
     */
    public static int callLogLimit = 200;

    /**
     * Margin applied to the call log limit.
     */
    public static int callLogMargin = 25;

    /**
     * Boolean.valueOf returns true only for the text "true" in any letter case. Any other value,
     * including null, "yes" or "1", turns incoming processing off. loadPreferences,
     * onParameterChange and onParameterDelete all set this field.
     */
    private static boolean processIncoming = Boolean.valueOf("true");
    /**
     * Defaults to off. isOutgoingProcessed reads it, and the same three settings methods as the
     * incoming flag overwrite it.
     */
    private static boolean processOutgoing = Boolean.valueOf("false");

    /**
     * Holds the script text that HttpClient.loadScript returns for the configured script name, not
     * the name itself. It is null when no name is configured or after the parameter is deleted.
     */
    private static String processScript = null;

    // Policy override scores.
    static CallControlUtils.PolicyAndReason.OverrideScores policyOverrideScores = new CallControlUtils.PolicyAndReason.OverrideScores();

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * module. The blocked-number observer registered in onAppCreate posts its callbacks through
     * this handler.
     */
    private Handler handler = new Handler();

    //======================================================================================
    /**
     * Constructor.
     */
    public CallControlModule(CoreFacade facade) {
        // "callcontrol" is the module name handed to BaseModule together with the facade.
        super("callcontrol", facade);
    }

    //======================================================================================
    /**
     * Add a number to the system block list.
     */
    private synchronized static boolean blockMdn(Context context, String telno) {

        // BlockedNumberContract was added in API level 24 (N), so older devices return false
        // before any contract call. canBlockNumbers repeats the same version test.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }

        if (!canBlockNumbers(context)) {
            return false;
        }

        // Check valid telno before call into CallControlUtils
        if (!isValidTelno(telno)) {
            Logger.warning("hs/cc/", "Can't block invalid telno.");
            return false;
        }

        // The normalized form is both inserted and checked afterwards, so the isBlocked query asks
        // about exactly the stored value.
        String normalTelno = CallControlUtils.normalizeTelno(telno);

        ContentValues values = new ContentValues();
        values.put(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER, normalTelno);

        Uri uri = null;
        try {
            // The result is true whenever the insert does not throw SecurityException. The
            // isBlocked check that follows only chooses between the info and notice log lines.
            uri = context.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, values);
            if (BlockedNumberContract.isBlocked(context, normalTelno)) {
                Logger.info("hs/cc/", normalTelno + " added to blocked list - uri returned: " + uri);
            } else {
                Logger.notice("hs/cc/", normalTelno + " NOT added to blocked list!");
            }
        } catch (SecurityException ex) {
            Logger.error("hs/cc/", "addMdnToBlocked() failed with exception: ", ex);
            return false;
        }

        return true;
    }

    //======================================================================================
    /**
     * Delete a block on a number
     */
    private synchronized static boolean deleteBlockedMdn2(Context context, String telno) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }

        if (!canBlockNumbers(context)) {
            return false;
        }

        // Check valid telno before call into CallControlUtils
        if (!isValidTelno(telno)) {
            Logger.warning("hs/cc/", "Can't delete invalid telno from native blocking db.");
            return false;
        }

        // Normalized the same way as blockMdn, so both paths work on one stored form of the
        // number.
        String normalTelno = CallControlUtils.normalizeTelno(telno);

        ContentValues values = new ContentValues();
        values.put(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER, normalTelno);

        Uri uri = null;
        try {
            // The number is first inserted to get a row uri, and that uri is then deleted. If
            // either provider call throws SecurityException, the method returns false.
            uri = context.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, values);
            context.getContentResolver().delete(uri, null, null);
        } catch (SecurityException ex) {
            Logger.error("hs/cc/", "deleteBlockedMdn() failed with exception: ", ex);
            return false;
        }

        // This isBlocked call sits outside the try block, so an exception it throws is not caught
        // here. A number that still shows as blocked is only logged, and the method still returns
        // true.
        if (BlockedNumberContract.isBlocked(context, normalTelno)) {
            Logger.notice("hs/cc/", normalTelno + " Blocked number delete failed.");
        }

        return true;
    }

    //======================================================================================
    /**
     * Delete implicated policies.
     */
    public static int deletePolicies2(String[] telnos) {
        // A null array counts as zero deletions. Otherwise each entry adds one only when
        // deletePolicy2 reports success. For example, three numbers where one deletion returns
        // false give 2.
        if (telnos == null) {
            return 0;
        }
        int successCount = 0;
        for (String next : telnos) {
            if (deletePolicy2(next)) {
                successCount++;
            }
        }
        return successCount;
    }

    //======================================================================================
    /**
     * Delete an implicated policy.
     */
    public static boolean deletePolicy2(String telno) {
        Logger.debug("hs/cc/", "Delete policy for: " + telno);
        // createOrUpdatePolicy and savePolicy both store policies under the normalized key, so
        // deletion must use the same form to find the row.
        String key = CallControlUtils.normalizeTelno(telno);
        return CallControlDatabase.getInstance().deletePolicy(key);
    }

    //======================================================================================
    /**
     * Get list of user blocked numbers.
     */
    private synchronized static String[] getBlockedMdns2(Context context) {
        // A null result stands for every failure case: old platform, no blocking rights, a
        // SecurityException, a null cursor, an empty list or a read error.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return null;
        }

        if (!canBlockNumbers(context)) {
            return null;
        }

        Cursor blockedCursor = null;

        try {
            // Three columns are requested, but only index 1, the original number as it was
            // entered, is read into the result.
            final String[] cols = {
                    BlockedNumberContract.BlockedNumbers.COLUMN_ID,
                    BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER,
                    BlockedNumberContract.BlockedNumbers.COLUMN_E164_NUMBER
            };
            String selection = null;
            String[] selectionArgs = null;
            Uri uri = BlockedNumberContract.BlockedNumbers.CONTENT_URI;
            blockedCursor = context.getContentResolver().query(uri, cols, selection, selectionArgs, null);
        } catch (SecurityException ex) {
            Logger.error("hs/cc/", "getBlockedMdns() failed with exception: ", ex);
            return null;
        }

        if (blockedCursor == null) {
            Logger.notice("hs/cc/", "Blocked Contacts Provider access failed or no numbers blocked.");
            return null;
        }

        // The row count is taken before iterating so the array has room for every row.
        int count = blockedCursor.getCount();

        // An empty cursor makes moveToFirst return false. The cursor is closed and null is
        // returned, so callers cannot tell "no blocked numbers" apart from a failure.
        if (!blockedCursor.moveToFirst()) {
            blockedCursor.close();
            return null;
        }

        String[] results = new String[count];

        try {
            int i = 0;
            boolean hasNext;
            do {

                // One failed read drops the whole list and returns null. The finally block below
                // still closes the cursor on that path.
                try {
                    results[i++] = blockedCursor.getString(1);
                    hasNext = blockedCursor.moveToNext();
                } catch (Exception ex) {
                    Logger.error("hs/cc/", "getBlockedMdns() Cursor read exception: ", ex);
                    return null;
                }

            } while (hasNext);

        } finally {
            blockedCursor.close();
        }

        return results;
    }

    //======================================================================================
    /**
     * Get the current process script.
     */
    public static String getProcessScript() {
        return processScript;
    }

    //======================================================================================
    /**
     * Get all telnos that have calls policies.
     */
    public static String[] getPolicyTelnos() {

        // The returned labels keep the order of the list from getAllPolicies.
        List<CallControlPolicyManager.CallPolicy> policies = CallControlDatabase.getInstance().getAllPolicies();

        int liSize = policies.size();
        String[] telnos = new String[liSize];

        // The timestamp count is compared only for a log line. A mismatch does not change the
        // returned array.
        int intermediate = CallControlDatabase.timestamps.getCount();
        if (intermediate != liSize) {
            Logger.notice("hs/cc/", "Size mismatch. policy-list-length: " + liSize + ", timestamp-list-length: " + intermediate);
        }

        for (int i = 0; i < liSize; i++) {
            CallControlPolicyManager.CallPolicy next = policies.get(i);
            String telno = next.getTelno();
            telnos[i] = telno;
        }

        return telnos;
    }

    //======================================================================================
    /**
     * Update the count of a telno policy and save the policy if the count is not -1.
     */
    public static int clearIncomingCount(String nextMdn) {
        // The normalized key is looked up, and -1 comes back when no policy exists. Otherwise the
        // value from incrementOutgoingBlockCount is returned. savePolicy persists the policy only
        // when that value is not -1, so a -1 leaves the stored row untouched.
        String key = CallControlUtils.normalizeTelno(nextMdn);
        CallControlPolicyManager.CallPolicy next = CallControlDatabase.getInstance().getPolicy(key);

        if (next == null) {
            return -1;
        }

        int counts = -1;
        counts = next.incrementOutgoingBlockCount();
        if (counts != -1) {
            savePolicy(next);
        }

        return counts;
    }

    //======================================================================================
    /**
     * Get the system blocking state of a number.
     */
    private synchronized static int getMdnBlockingState(Context context, String telno) {

        // Validate input.
        if (!isValidTelno(telno)) {
            // Result codes: 1 means empty input, or blocking is not permitted (which includes
            // every platform below N, via canBlockNumbers). 3 means blocking is possible but this
            // number is not blocked. 2 means it is blocked. 0 means the provider threw
            // SecurityException.
            return 1;
        }

        // Check for ability to block numbers.
        if (!canBlockNumbers(context)) {
            return 1;
        }

        String normalTelno = CallControlUtils.normalizeTelno(telno);

        int score = 0;
        try {

            // Starts at the "not blocked" code 3 and is lowered to 2 only when the platform
            // reports the number as blocked.
            score = 3;
            // canBlockNumbers has already returned false below N, so this test always passes here;
            // it keeps the contract call behind a version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (BlockedNumberContract.isBlocked(context, normalTelno)) {
                    score = 2;
                }
            }

            Logger.info("hs/cc/", "MDN: " + normalTelno + " blocking state: " + score);

        } catch (SecurityException ex) {
            Logger.error("hs/cc/", "isMdnBlocked() failed with exception: ", ex);
            score = 0;
        }

        return score;
    }

    //======================================================================================
    /**
     * Get blocking capability
     */
    private static boolean canBlockNumbers(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }

        // A platform answer of false is logged and treated the same as an old platform.
        if (!BlockedNumberContract.canCurrentUserBlockNumbers(context)) {
            Logger.notice("hs/cc/", "Current user is not authorized to block numbers.");
            return false;
        }

        return true;
    }

    //======================================================================================
    /**
     * Convenience access for local use.
     */
    public static boolean isValidTelno(String telno) {
        // TextUtils.isEmpty is true only for null and "". A string such as " " or "abc" passes as
        // valid, and any further checks are left to later steps.
        if (TextUtils.isEmpty(telno)) {
            return false;
        }
        return true;
    }

    //======================================================================================
    /**
     * Load preference values.
     */
    private void loadPreferences(SharedPreferences preferences) {
        Logger.debug("hs/cc/", "Loading module preferences");
        // A null preferences object leaves every static setting at its current value.
        if (preferences != null) {

            // Each default string matches the field's static initializer, so a missing key gives
            // the same value as a fresh start. For example, an absent
            // "callcontrol-process-incoming" yields "true" and processing stays on.
            String tmpstr = "true";
            tmpstr = preferences.getString("callcontrol-process-incoming", tmpstr);
            processIncoming = Boolean.valueOf(tmpstr);

            tmpstr = "false";
            tmpstr = preferences.getString("callcontrol-process-outgoing", tmpstr);
            processOutgoing = Boolean.valueOf(tmpstr);

            // Load policy timestamps.
            tmpstr = new CallControlDatabase.PolicyTimestamps().toString();
            tmpstr = preferences.getString("callcontrol-policy-timestamps", tmpstr);
            CallControlDatabase.timestamps = new CallControlDatabase.PolicyTimestamps(tmpstr);

            // The default text is the string form of a PolicyAndReason built from null, and it is
            // parsed by the string constructor of OverrideScores.
            tmpstr = new CallControlUtils.PolicyAndReason(null).toString();
            tmpstr = preferences.getString("callcontrol-policy-override-scores", tmpstr);
            policyOverrideScores = new CallControlUtils.PolicyAndReason.OverrideScores(tmpstr);

            String scriptName = null;
            // A null default means an absent key leads resolveScript to return null, so no script
            // is set.
            scriptName = preferences.getString("callcontrol-process-script", scriptName);
            processScript = resolveScript(scriptName);

            // Limits are stored as strings. Integer.valueOf throws NumberFormatException for text
            // such as "abc", which stops loadPreferences before the margin is read.
            tmpstr = Integer.toString(200);
            tmpstr = preferences.getString("callcontrol-call-log-limit", tmpstr);
            callLogLimit = Integer.valueOf(tmpstr);

            tmpstr = Integer.toString(25);
            tmpstr = preferences.getString("callcontrol-call-log-margin", tmpstr);
            callLogMargin = Integer.valueOf(tmpstr);

        }
    }

    private String resolveScript(String scriptName) {
        // A null name returns null without calling HttpClient. Otherwise the result is whatever
        // loadScript gives for that name using the application context.
        if (scriptName == null) {
            return null;
        }
        // Both loadPreferences and the "callcontrol-process-script" parameter change go through
        // here, so the field always holds loaded text rather than a name.
        return HttpClient.loadScript(ShellApplication.getContext(), scriptName);

    }

    //======================================================================================
    /**
     * Get the current outgoing policy processing status.
     */
    public static boolean isOutgoingProcessed() {
        return processOutgoing;
    }

    //======================================================================================
    /**
     * Unblock a user blocked number.
     */
    private synchronized static boolean unblockMdn2(Context context, String telno) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }

        if (!canBlockNumbers(context)) {
            return false;
        }

        // Check valid telno before call into CallControlUtils
        if (!isValidTelno(telno)) {
            Logger.warning("hs/cc/", "Can't unblock invalid telno.");
            // The rejected value is written only at debug level; the warning above carries no
            // number.
            Logger.debug("hs/cc/", "telno: " + telno);
            return false;
        }

        String normalTelno = CallControlUtils.normalizeTelno(telno);

        int rows = 0;
        try {
            // unblock returns the number of provider rows removed. Unlike the other helpers, any
            // Exception is caught here, not only SecurityException.
            rows = BlockedNumberContract.unblock(context, normalTelno);
        } catch (Exception ex) {
            Logger.error("hs/cc/", "unblockMdn() failed with exception: ", ex);
            return false;
        }

        // Zero rows means the number was not in the system list, and that is reported as false.
        if (rows == 0) {
            return false;
        }

        Logger.info("hs/cc/", "Blocked provider rows deleted: " + rows);

        return true;
    }

    //======================================================================================
    /**
     * Add a new user policy or update an existing one.
     */
    public static long createOrUpdatePolicy(String mdn, int type, String group, String in_policy, String out_policy, boolean updateable) {


        // Process input
        String key = CallControlUtils.normalizeTelno(mdn);

        // Validate input.
        if (!isValidTelno(key)) {
            // Validation runs on the normalized key, not the raw mdn. A rejected key returns -1
            // without touching the database.
            Logger.warning("hs/cc/", "No call policy created. Bad mdn.");
            Logger.debug("hs/cc/", "mdn: " + key);
            return -1;
        }
        // Only the case where both names are null is refused. A single null or empty side is
        // filled in below from the existing policy or DEFAULT.
        if (in_policy == null && out_policy == null) {
            Logger.warning("hs/cc/", "No call policy created. No policy args supplied.");
            return -1;
        }

        // The existing policy is looked up with the raw mdn, while the write below uses the
        // normalized key.
        CallControlPolicyManager.CallPolicy policy = CallControlUtils.findTelnoPolicy(mdn);

        // An empty or null name keeps the current direction's policy. For example, passing "" for
        // incoming on a number whose stored incoming policy is BLOCK keeps BLOCK; with no stored
        // policy it becomes DEFAULT.
        if (TextUtils.isEmpty(in_policy)) {
            in_policy = policy != null ? policy.getIncomingPolicyName() : CallControlPolicyManager.Policy.DEFAULT.toString();
        }
        if (TextUtils.isEmpty(out_policy)) {
            out_policy = policy != null ? policy.getOutgoingPolicyName() : CallControlPolicyManager.Policy.DEFAULT.toString();
        }

        Logger.debug("hs/cc/", "Updating policy for: "
                + "label/telno/regex: " + key + " (type: " + type + ", group: " + group + ", in: " + in_policy + ", out: out_policy: " + out_policy + ", updateable: " + updateable + ")");

        // The extra data string is carried over from the existing policy so an update does not
        // reset it. A new policy starts from the default stats JSON.
        String json = policy != null ? policy.getExtraDataString() : CallControlPolicyManager.getDefaultStatsJson();

        // Further restrict policy actions.
        long result = -1;
        // passesRestrictions can veto the key. In that case nothing is written and -1 is returned.
        if (!CallControlPolicyManager.passesRestrictions(key)) {
            Logger.warning("hs/cc/", "Can not apply policy to: " + mdn);
        } else {
            // The policy names are converted to enum values with Policy.toPolicy just before the
            // upsert. The return value is whatever upsertPolicy reports.
            result = CallControlDatabase.getInstance().upsertPolicy(key, type, group,
                    CallControlPolicyManager.Policy.toPolicy(in_policy),
                    CallControlPolicyManager.Policy.toPolicy(out_policy),
                    updateable,
                    json);
        }

        return result;
    }

    //======================================================================================
    /**
     * Save an existing policy.
     */
    private static long savePolicy(CallControlPolicyManager.CallPolicy policy) {

        // Get values from policy.
        String mdn = policy.getTelno();
        // Every value is copied from the policy object as it stands, so changes a caller made to
        // that object, such as count resets, are what the upsert stores.
        int type = policy.getType();
        String group = policy.getGroup();
        CallControlPolicyManager.Policy in_policy = policy.getIncomingPolicy();
        CallControlPolicyManager.Policy out_policy = policy.getOutgoingPolicy();

        boolean updateable = policy.isUserUpdateable();
        String json = policy.getExtraDataString();

        // Process input
        if (json == null) {
            // Null extra data is stored as an empty string, not as null.
            json = "";
        }
        // The telno is normalized again so the upsert hits the same key that createOrUpdatePolicy
        // uses.
        String key = CallControlUtils.normalizeTelno(mdn);

        Logger.debug("hs/cc/", "Update policy for: " + key);
        return CallControlDatabase.getInstance().upsertPolicy(key, type, group, in_policy, out_policy, updateable, json);
    }

    //======================================================================================
    @Override
    public synchronized void onAppCreate() {

        Logger.info("hs/cc/", "start CallControlModule onAppCreate()");

        // Settings come from the app-private "pp.prefs" file, the same store that the parameter
        // callbacks below mirror.
        SharedPreferences preferences =  ShellApplication.getContext().getSharedPreferences("pp.prefs", Context.MODE_PRIVATE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and above, CallControlObserver watches the whole blocked-number authority. The
            // true flag also reports changes to every uri beneath it.
            ContentObserver observer = new CallControlObserver(handler);
            ShellApplication.getContext().getContentResolver().registerContentObserver(
                    BlockedNumberContract.AUTHORITY_URI, true, observer);
        }

        // loadPreferences runs after the observer is registered and fills all static settings in
        // one pass.
        loadPreferences(preferences);
    }

    //======================================================================================
    @Override
    public void registerBackground() {
        // The background and foreground registrations each get their own CallControlApi instance.
        // The two share state only through the static fields and the database.
        this.setBackgroundAPI(new CallControlApi());
    }

    //======================================================================================
    @Override
    public void registerForeground() {
        this.setForegroundAPI(new CallControlApi());
    }

    //======================================================================================
    /**
     * Update parameters based on change.
     */
    @Override
    public void onParameterChange(String key, String value) {
        // Each branch replaces exactly one static setting, and unknown keys are ignored.
        // "callcontrol-policy-timestamps" has no branch, so timestamps are only read during
        // onAppCreate.
        if ("callcontrol-process-incoming".equals(key)) {
            Logger.info("hs/cc/", "onParameterChange(key: " + key + ", value: " + value + ")");
            processIncoming = Boolean.valueOf(value);
        } else if ("callcontrol-process-outgoing".equals(key)) {
            Logger.info("hs/cc/", "onParameterChange(key: " + key + ", value: " + value + ")");
            processOutgoing = Boolean.valueOf(value);
        } else if ("callcontrol-policy-override-scores".equals(key)) {
            Logger.info("hs/cc/", "onParameterChange(key: " + key + ", value: " + value + ")");
            Logger.info("hs/cc/", "value? " + value);
            // Parsed with the same string constructor that loadPreferences uses.
            policyOverrideScores = new CallControlUtils.PolicyAndReason.OverrideScores(value);
        } else if ("callcontrol-process-script".equals(key)) {
            Logger.info("hs/cc/", "onParameterChange(key: " + key + ", value: " + value + ")");
            // Every change reloads the script text through resolveScript; a null value clears it.
            processScript = resolveScript(value);
        } else if ("callcontrol-call-log-limit".equals(key)) {
            Logger.info("hs/cc/", "onParameterChange(key: " + key + ", value: " + value + ")");
            // Integer.valueOf throws NumberFormatException for non-numeric text, and for a null
            // value.
            callLogLimit = Integer.valueOf(value);
        } else if ("callcontrol-call-log-margin".equals(key)) {
            Logger.info("hs/cc/", "onParameterChange(key: " + key + ", value: " + value + ")");
            callLogMargin = Integer.valueOf(value);
        }
    }

    //======================================================================================
    /**
     * Revert parameters to default values when they are delete.
     */
    @Override
    public void onParameterDelete(final String key) {
        // Each branch restores the same default as the static initializer, so deleting a parameter
        // matches a fresh start.
        if ("callcontrol-process-incoming".equals(key)) {
            Logger.info("hs/cc/", "onParameterDelete(key: " + key + ")");
            processIncoming = Boolean.valueOf("true");
        } else if ("callcontrol-process-outgoing".equals(key)) {
            Logger.info("hs/cc/", "onParameterDelete(key: " + key + ")");
            processOutgoing = Boolean.valueOf("false");
        } else if ("callcontrol-policy-override-scores".equals(key)) {
            Logger.info("hs/cc/", "onParameterDelete(key: " + key + ")");
            // The no-argument OverrideScores constructor is used here, whereas loadPreferences
            // parses a default string.
            policyOverrideScores = new CallControlUtils.PolicyAndReason.OverrideScores();
        } else if ("callcontrol-process-script".equals(key)) {
            Logger.info("hs/cc/", "onParameterDelete(key: " + key + ")");
            processScript = null;
        } else if ("callcontrol-call-log-limit".equals(key)) {
            Logger.info("hs/cc/", "onParameterDelete(key: " + key + ")");
            callLogLimit = 200;
        } else if ("callcontrol-call-log-margin".equals(key)) {
            Logger.info("hs/cc/", "onParameterDelete(key: " + key + ")");
            callLogMargin = 25;
        }
    }

    //======================================================================================
    /**
     * Create or upgrade the database.
     */
    @Override
    public int prepareDatabase(SQLiteDatabase db, int oldVersion) {
        // Schema work is delegated to CallControlDatabase.upgrade, and the version it reports is
        // passed back to the caller.
        int newVersion = CallControlDatabase.upgrade(db, oldVersion);
        return newVersion;
    }

    //======================================================================================
    /**
     * Wraps a policy array for the script bridge.
     */
    private static class PolicyArrayBridge {
        /**
         * The array reference given to the constructor is kept as is; script calls read from it by
         * index.
         */
        private CallControlPolicyManager.CallPolicy[] policies;

        public PolicyArrayBridge(CallControlPolicyManager.CallPolicy[] policies) {
            this.policies = policies;
        }

        @JavascriptInterface
        public CallControlPolicyManager.CallPolicy get(int index) {
            // An out-of-range index returns null instead of throwing, so script callers get a null
            // value rather than an exception.
            if (index < 0 || index >= policies.length) {
                return null;
            }
            return policies[index];
        }

        @JavascriptInterface
        public int getCount() {
            return policies.length;
        }
    }

    //======================================================================================
    /**
     * JavaScript API for call control.
     *
     * Top-level API that can be used as either a background or a foreground API.
     */
    @ScriptAPI
    public static class CallControlApi {

        //===================================================================================
        /**
         * Helper method to build JSON encapsulation for a count array.
         * Call types: 1 any, 2 incoming, 3 outgoing.
         */
        private String buildJsonMessage(int anyInOut, String[] stamp) {
            JSONObject liOutput = new JSONObject();

            // Fewer than two entries gives null, though buildCountArray always produces at least
            // the mdn and one count.
            if (stamp.length < 2) {
                return null;
            }

            try {
                liOutput.put("mdn", stamp[0]);
                // index tracks the stamp slot where the outgoing count lives. It is 1 when only
                // outgoing counts are present and 2 when the incoming count comes first.
                int index = 2;
                if (anyInOut == 1 || anyInOut == 2) {
                    liOutput.put("in", stamp[1]);
                    index++;
                }
                if (anyInOut == 1 || anyInOut == 3) {
                    // Example: type 1 with stamp ["5551234", "4", "-1"] gives mdn 5551234, in "4"
                    // and out "-1". Type 3 with ["5551234", "2"] gives out "2" from slot 1.
                    liOutput.put("out", stamp[index - 1]);
                }
            } catch (Exception ex) {
                String msg = "JSON marshalling failure: " + ex.getMessage();
                Logger.error("hs/cc/", msg, ex);
            }

            return liOutput.toString();
        }

        //===================================================================================
        /**
         * Helper method to build tuple array of counts for a telno.
         * Call types: 1 any, 2 incoming, 3 outgoing.
         */
        private String[] buildCountArray(int anyInOut, String mdn, CallControlPolicyManager.CallPolicy policy) {
            String[] results;
            // Type 1 builds [mdn, in, out], while types 2 and 3 build [mdn, count]. Any other type
            // leaves results null; getCounts returns early for such types before reaching this.
            results = anyInOut == 1 ? new String[3] : null;
            results = anyInOut == 2 || anyInOut == 3 ? new String[2] : results;
            results[0] = mdn;
            int index = 1;
            if (anyInOut == 1 || anyInOut == 2) {
                // A direction reports -1 when there is no policy or when that direction is not
                // BLOCK. Only a BLOCK direction returns its stored block count.
                if (policy == null) {
                    results[index++] = Integer.toString(-1);
                } else if (CallControlPolicyManager.Policy.BLOCK != policy.getIncomingPolicy()) {
                    results[index++] = Integer.toString(-1);
                } else {
                    results[index++] = Integer.toString(policy.getIncomingBlockCount());
                }
            }
            if (anyInOut == 1 || anyInOut == 3) {
                if (policy == null) {
                    results[index++] = Integer.toString(-1);
                } else if (CallControlPolicyManager.Policy.BLOCK != policy.getOutgoingPolicy()) {
                    results[index++] = Integer.toString(-1);
                } else {
                    results[index++] = Integer.toString(policy.getOutgoingBlockCount());
                }
            }

            return results;
        }

        //==================================================================================
        @JavascriptInterface
        public String cleanTelno(String mdn) {
            // Exposes the same normalization the module uses for database keys.
            return CallControlUtils.normalizeTelno(mdn);
        }

        //==================================================================================
        /**
         * Reset the custom call log and return the number deleted.
         */
        @JavascriptInterface
        public int clearCallLog() {
            // The value returned is CallControlUtils.getCallLogCount(); this method makes no other
            // call.
            return CallControlUtils.getCallLogCount();
        }

        //==================================================================================
        /**
         * Clear an implicated policy count.
         */
        @JavascriptInterface
        public boolean clearCount(int countType, String mdn) {
            // A number without a policy returns false before any reset.
            CallControlPolicyManager.CallPolicy policy = getPolicyByLabel(mdn);
            if (policy == null) {
                return false;
            }
            int counts = -1;
            // Type 1 resets both directions. A value outside 1–3 skips both resets but still saves
            // the policy and returns true.
            if (countType == 2 || countType == 1) {
                counts = policy.resetIncomingBlockCount();
                // A -1 from a reset returns false before saving. With type 1, an incoming reset
                // that already ran stays unsaved if the outgoing reset then returns -1.
                if (counts == -1) {
                    return false;
                }
            }
            if (countType == 3 || countType == 1) {
                counts = policy.resetOutgoingBlockCount();
                if (counts == -1) {
                    return false;
                }
            }
            // savePolicy reports -1 when the upsert fails, and that is turned into false.
            long saved = savePolicy(policy);
            if (saved == -1) {
                Logger.warning("hs/cc/", "ERROR: Policy update not saved to db: " + mdn);
                return false;
            }
            return true;
        }

        //==================================================================================
        /**
         * Clear the counts of implicated policies.
         */
        @JavascriptInterface
        public int clearCounts(int countType, String[] telnos) {
            // A null array counts as zero cleared. Each entry adds one only when clearCount
            // returns true, so a list of three with one unknown number gives 2.
            if (telnos == null) {
                return 0;
            }
            int currCount = 0;
            for (String next : telnos) {
                if (clearCount(countType, next)) {
                    currCount++;
                }
            }
            return currCount;
        }

        //==================================================================================
        /**
         * Clear the counts of all policies.
         */
        @JavascriptInterface
        public void clearTotalCount(int incomingOutgoingAll) {
            // Every policy label is cleared with the same type, and each clearCount result is
            // ignored.
            String[] telnos = getPolicyTelnos();
            for (String next : telnos) {
                clearCount(incomingOutgoingAll, next);
            }
        }

        //==================================================================================
        /**
         * Delete implicated policies.
         */
        @JavascriptInterface
        public int deletePolicies(String[] telnos) {
            // Delegates to the static helper, which normalizes each number first.
            return CallControlModule.deletePolicies2(telnos);
        }

        //==================================================================================
        /**
         * Delete an implicated policy.
         */
        @JavascriptInterface
        public boolean deletePolicy(String telno) {
            // Delegates to the static helper, which deletes under the normalized key.
            return CallControlModule.deletePolicy2(telno);
        }

        //==================================================================================
        /**
         * Get full array of incoming & outgoing counts {@link #getCounts}. If there are no policies the method will return a string "[]".
         */
        @JavascriptInterface
        public String getAllCounts() {
            String[] telnos = getPolicyTelnos();
            // Type 1 with format 2 returns a JSON entry per policy holding both directions. With
            // no policies the label array is empty and Arrays.toString yields "[]".
            return getCounts(1, telnos, 2);
        }

        //==================================================================================
        /**
         * Get full array of incoming counts {@link #getCounts}. If there are no policies the method will return a string "[]".
         */
        @JavascriptInterface
        public String getAllIncomingCounts() {
            String[] telnos = getPolicyTelnos();
            // Type 2 with format 2 returns one JSON entry per policy holding only the incoming
            // count.
            return getCounts(2, telnos, 2);
        }

        //==================================================================================
        /**
         * Get list of all call policies.
         */
        @JavascriptInterface
        public String getAllJsonPolicies() {

            List<CallControlPolicyManager.CallPolicy> policies = CallControlDatabase.getInstance().getAllPolicies();

            int liSize = policies.size();
            JSONObject nullObject = new JSONObject();

            String[] jsonPolicies = new String[liSize];
            // With no policies this returns "{}", the text of an empty JSONObject, not an empty
            // array.
            if (liSize == 0) {
                return nullObject.toString();
            }

            for (int i = 0; i < liSize; i++) {
                CallControlPolicyManager.CallPolicy next = policies.get(i);
                // A null list entry becomes "{}" so the output keeps one slot per policy.
                if (next == null) {
                    jsonPolicies[i] = nullObject.toString();
                } else {
                    jsonPolicies[i] = next.toString();
                }
            }

            // Arrays.toString wraps the elements in [ ] separated by ", ", which reads as a JSON
            // array when each element is JSON text.
            return Arrays.toString(jsonPolicies);
        }

        //==================================================================================
        /**
         * Get full array of outgoing counts {@link #getCounts}. If there are no policies the method will return a string "[]".
         */
        @JavascriptInterface
        public String getAllOutgoingCounts() {
            String[] telnos = getPolicyTelnos();
            // Type 3 with format 2 returns one JSON entry per policy holding only the outgoing
            // count.
            return getCounts(3, telnos, 2);
        }

        //==================================================================================
        /**
         * Get regular expression key.
         */
        @JavascriptInterface
        public String getBlockFilterForRegex(String key) {
            // Returns the key string CallControlUtils builds for a regular-expression filter.
            return CallControlUtils.regexKey(key);
        }

        //==================================================================================
        /**
         * Get category key.
         */
        @JavascriptInterface
        public String getBlockFilterForReputationCategory(String key) {
            // Returns the key string CallControlUtils builds for a reputation category filter.
            return CallControlUtils.categoryKey(key);
        }

        //==================================================================================
        /**
         * Get score key.
         */
        @JavascriptInterface
        public String getBlockFilterForReputationScore(String key) {
            // Returns the key string CallControlUtils builds for a reputation score filter.
            return CallControlUtils.scoreKey(key);
        }

        //==================================================================================
        /**
         * Return the entire call log as a formatted JSON string.
         */
        @JavascriptInterface
        public String getCallLog() {
            return CallControlUtils.getRecentCallLogs();
        }

        //==================================================================================
        /**
         * Return the call log entries for a telno.
         */
        @JavascriptInterface
        public String getCallLogByTelno(String telno, int counts) {
            // counts is passed through unchanged to CallControlUtils.getCallLogsForTelno.
            return CallControlUtils.getCallLogsForTelno(telno, counts);
        }

        //==================================================================================
        /**
         * Get a range of call logs.
         */
        @JavascriptInterface
        public String getCallLogEntries(int offset, int counts) {
            // offset and counts are passed through unchanged to CallControlUtils.getCallLogsPage.
            return CallControlUtils.getCallLogsPage(offset, counts);
        }

        //==================================================================================
        /**
         * Get custom call log total.
         */
        @JavascriptInterface
        public int getCallLogSize() {
            return CallControlUtils.getCallLogTotal();
        }

        //==================================================================================
        /**
         * Get the current count for an implicated telno policy.
         */
        @JavascriptInterface
        public int getCount(int inOrOut, String nextMdn) {
            // Type 2 returns the incoming count and type 3 the outgoing count. Type 1 or any other
            // value matches neither test and returns -1, as does a missing policy.
            CallControlPolicyManager.CallPolicy next = getPolicyByLabel(nextMdn);
            if (next == null) {
                return -1;
            }
            int counts = -1;
            if (inOrOut == 2) {
                counts = next.getIncomingBlockCount();
            }
            if (inOrOut == 3) {
                counts = next.getOutgoingBlockCount();
            }
            return counts;
        }

        //==================================================================================
        /**
         * Get the current counts for implicated telno policies.
         * Call types: 1 any, 2 incoming, 3 outgoing. Format 2 returns JSON entries.
         */
        @JavascriptInterface
        public String getCounts(final int inOrOut, final String[] nextMdns, final int format) {

            // Format 2 collects one JSON object per number. Any other format returns the flat
            // string list built in results.
            String[] jsonEntries = format == 2 ? new String[nextMdns.length] : null;

            int liStride = 0;
            // The stride is the tuple length from buildCountArray: 3 for both directions and 2 for
            // one direction.
            if (inOrOut == 1) {
                liStride = 3;
            } else if (inOrOut == 2) {
                liStride = 2;
            } else if (inOrOut == 3) {
                liStride = 2;
            } else {
                // An unsupported type returns null before any lookup.
                return null;
            }

            String[] results = new String[liStride * nextMdns.length];
            int index = 0;

            for (String mdn : nextMdns) {
                // The lookup uses the caller's raw text, while the normalized number is what
                // appears in the output.
                CallControlPolicyManager.CallPolicy policy = getPolicyByLabel(mdn);
                mdn = CallControlUtils.normalizeTelno(mdn);
                String[] stamp = buildCountArray(inOrOut, mdn, policy);
                for (int k = 0; k < stamp.length; k++) {
                    // Tuples are packed back to back. For example, type 2 with two numbers gives
                    // [a, inA, b, inB], with b's count at 1*2+1 = 3.
                    results[index * liStride + k] = stamp[k];
                }
                if (format == 2) {
                    jsonEntries[index] = buildJsonMessage(inOrOut, stamp);
                }
                index++;
            }

            if (format == 2) {
                return Arrays.toString(jsonEntries);
            }

            return Arrays.toString(results);
        }

        //==================================================================================
        /**
         * Get the current user policies for telnos.
         */
        @JavascriptInterface
        public String getJsonPolicies(String[] telnos) {
            // Each slot holds getJsonPolicy's text, and a number without a policy contributes
            // "{}".
            String[] results = new String[telnos.length];
            int index = 0;
            for (String mdn : telnos) {
                results[index++] = getJsonPolicy(mdn);
            }
            return Arrays.toString(results);
        }

        /**
         * Get the JSON array of policy elements
         * @param groupName    group name
         */
        @JavascriptInterface
        public String getJsonPoliciesByGroup(String groupName){
            // The output keeps the order of CallControlUtils.getPolicyList for the group, with
            // each policy's toString in one slot.
            List<CallControlPolicyManager.CallPolicy> policyList = CallControlUtils.getPolicyList(groupName);
            int size = policyList.size();
            String[] returnVal = new String[size];
            int i = 0;
            for(CallControlPolicyManager.CallPolicy p: policyList) {
                returnVal[i++] = p.toString();
            }
            return Arrays.toString(returnVal);
        }

        /**
         * Get the JSON array of policy elements
         * @param groupName    group name
         */
        @JavascriptInterface
        public JsStringArrayResult getJsonPoliciesInGroup(String groupName){
            // Same content as getJsonPoliciesByGroup, returned as a JsStringArrayResult instead of
            // one joined string.
            List<CallControlPolicyManager.CallPolicy> policyList = CallControlUtils.getPolicyList(groupName);
            int size = policyList.size();
            String[] returnVal = new String[size];
            int i = 0;
            for(CallControlPolicyManager.CallPolicy p: policyList) {
                returnVal[i++] = p.toString();
            }
            return new JsStringArrayResult(returnVal);
        }

        //==================================================================================
        /**
         * Get the current user policy for a telno.
         */
        @JavascriptInterface
        public String getJsonPolicy(String nextMdn) {
            CallControlPolicyManager.CallPolicy next = getPolicyByLabel(nextMdn);
            JSONObject nullObject = new JSONObject();
            // A missing policy returns "{}" rather than null.
            return next == null ? nullObject.toString() : next.toString();
        }

        /**
         * Get the policy as a JSON String
         * @param incomingPolicy boolean value
         * @param reputationData reputation data string
         * @param userData user data string
         */
        @JavascriptInterface
        public String getMostRestrictiveFullPolicyFor(boolean incomingPolicy, String reputationData, String userData) {
            // Same policy choice as getMostRestrictivePolicyFor, but rendered with toJson instead
            // of toString.
            return CallControlUtils.getMostRestrictivePolicy(incomingPolicy, reputationData, userData).toJson();
        }

        /**
         * Get the policy as a String
         * @param incomingPolicy boolean value
         * @param reputationData reputation data string
         * @param userData user data string
         */
        @JavascriptInterface
        public String getMostRestrictivePolicyFor(boolean incomingPolicy, String reputationData, String userData) {
            return CallControlUtils.getMostRestrictivePolicy(incomingPolicy, reputationData, userData).toString();
        }

        //==================================================================================
        /**
         * Get list of all call policies.
         */
        @JavascriptInterface
        public PolicyArrayBridge getPolicies() {
            // The policy list is copied into an array so the bridge can serve it by index to
            // scripts.
            List<CallControlPolicyManager.CallPolicy> policies = CallControlDatabase.getInstance().getAllPolicies();
            int liSize = policies.size();
            CallControlPolicyManager.CallPolicy[] results = new CallControlPolicyManager.CallPolicy[liSize];
            for (int i = 0; i < liSize; i++) {
                CallControlPolicyManager.CallPolicy next = policies.get(i);
                results[i] = next;
            }
            return new PolicyArrayBridge(results);
        }

        //==================================================================================
        /**
         * Get the current user policy for a telno.
         */
        @JavascriptInterface
        public CallControlPolicyManager.CallPolicy getPolicyByLabel(String nextMdn) {
            // Every label-based lookup in this API goes through here, and so through
            // CallControlUtils.findTelnoPolicy.
            return CallControlUtils.findTelnoPolicy(nextMdn);
        }

        //==================================================================================
        /**
         * Get list of all call policies.
         */
        @JavascriptInterface
        public JsStringArrayResult getPolicyJsonStringArray() {

            // Unlike getAllJsonPolicies, an empty list gives an empty array, and entries are not
            // checked for null.
            List<CallControlPolicyManager.CallPolicy> policies = CallControlDatabase.getInstance().getAllPolicies();

            int liSize = policies.size();
            String[] jsonPolicies = new String[liSize];

            for (int i = 0; i < liSize; i++) {
                CallControlPolicyManager.CallPolicy next = policies.get(i);
                jsonPolicies[i] = next.toString();
            }

            return new JsStringArrayResult(jsonPolicies);
        }

        //==================================================================================
        /**
         * Get list of all policy labels.
         */
        @JavascriptInterface
        public JsStringArrayResult getPolicyLabelStringArray() {
            // Returns the same labels as getPolicyLabels, wrapped as a JsStringArrayResult.
            String[] telnos = getPolicyTelnos();
            return new JsStringArrayResult(telnos);
        }

        //==================================================================================
        /**
         * Get list of all policy labels.
         */
        @JavascriptInterface
        public String getPolicyLabels() {
            String[] telnos = getPolicyTelnos();
            return Arrays.toString(telnos);
        }

        /**
         * Get list of all user policy labels in a group.
         * @param groupName group name
         */
        @JavascriptInterface
        public JsStringArrayResult getPolicyLabelsInGroup(String groupName) {
            // Collects only the telno of each policy in the group, in list order.
            List<CallControlPolicyManager.CallPolicy> policyList = CallControlUtils.getPolicyList(groupName);
            int size = policyList.size();
            String[] telnos = new String[size];
            int i = 0;
            for(CallControlPolicyManager.CallPolicy p: policyList) {
                telnos[i++] = p.getTelno();
            }

            return new JsStringArrayResult(telnos);
        }


        //==================================================================================
        /**
         * Get list of all user blocked numbers.
         */
        @JavascriptInterface
        public JsStringArrayResult getSystemBlockedNumberJsStringArray() {
            String[] mdns = getBlockedMdns2(ShellApplication.getContext());

            // Null covers both an empty system list and any failure inside getBlockedMdns2.
            if (mdns == null || mdns.length == 0) {
                return null;
            }

            return new JsStringArrayResult(mdns);
        }

        //==================================================================================
        /**
         * Get list of all user blocked numbers.
         */
        @JavascriptInterface
        public String getSystemBlockedNumberList() {
            String[] mdns = getBlockedMdns2(ShellApplication.getContext());

            // Same null rule as the array variant. Otherwise the numbers are joined by
            // Arrays.toString.
            if (mdns == null || mdns.length == 0) {
                return null;
            }

            return Arrays.toString(mdns);
        }

        //==================================================================================
        /**
         * System block status result for input.
         */
        @JavascriptInterface
        public int isMdnSystemBlocked(String mdn) {

            int blocked_state = 0;
            // Returns the codes from getMdnBlockingState: 0 provider error, 1 invalid or not
            // permitted, 2 blocked, 3 not blocked.
            blocked_state = getMdnBlockingState(ShellApplication.getContext(), mdn);

            return blocked_state;
        }

        //==================================================================================
        /**
         * Determines if input policy can be updated.
         *
         * @return 0 user policy for orig mdn not found, 1 it is not updateable, 2 it is updateable
         */
        @JavascriptInterface
        public int isPolicyUserUpdateable(String orig_mdn) {

            // The lookup goes through findTelnoPolicy with the raw text.
            CallControlPolicyManager.CallPolicy next = getPolicyByLabel(orig_mdn);
            if (next == null) {
                return 0;
            } else if (!next.isUserUpdateable()) {
                return 1;
            }

            return 2;
        }

        //==================================================================================
        /**
         * Is system block available. Checks the blocking state of a sample number.
         */
        @JavascriptInterface
        public int isSystemBlockingAvailable() {

            int blocked_state = 0;
            // A fixed sample number is probed. Code 1 means blocking is unavailable, while 2, 3 or
            // 0 show that the provider could be queried or threw SecurityException.
            blocked_state = getMdnBlockingState(ShellApplication.getContext(), "5555555555");

            return blocked_state;
        }

        //==================================================================================
        /**
         * True or false indicating that user may block a number.
         */
        @JavascriptInterface
        public boolean isUserBlockAvailable() {

            // True only on N and above when the platform allows the current user to block numbers.
            return canBlockNumbers(ShellApplication.getContext());
        }

        //==================================================================================
        /**
         * Delete the policies in group
         * @param groupName name of the group
         */
        @JavascriptInterface
        public int removePoliciesInGroup(String groupName) {
            // Returns the count reported by CallControlDatabase.deletePoliciesInGroup.
            int i = CallControlDatabase.getInstance().deletePoliciesInGroup(groupName);
            return i;
        }

        //==================================================================================
        /**
         * OS User block number.
         */
        @JavascriptInterface
        public long systemBlockNumber(String mdn, boolean updateable) {

            long state = -1;
            // A policy is written only after the provider insert succeeds; otherwise -1 is
            // returned.
            if (blockMdn(ShellApplication.getContext(), mdn)) {
                String in_policy = CallControlPolicyManager.Policy.NATIVE.toString();
                String out_policy = CallControlPolicyManager.Policy.DEFAULT.toString();
                // The outgoing name is a non-empty DEFAULT, so an existing outgoing policy is
                // replaced rather than kept. The type is 0 and there is no group.
                state = updatePolicy(mdn, 0, null, in_policy, out_policy, updateable);
            }

            return state;
        }

        //==================================================================================
        /**
         * Delete a system blocked number and the associated user policy.
         */
        @JavascriptInterface
        public boolean systemDeleteBlockedNumber(String mdn) {

            Context app = ShellApplication.getContext();
            String key = mdn;
            // The raw mdn is passed through; deleteBlockedMdn2 does its own validation and
            // normalization.
            boolean state = deleteBlockedMdn2(app, key);

            // The policy is deleted only when the provider step succeeded. A failed policy delete
            // is only logged, so the result reflects the provider alone.
            if (state) {
                if (!deletePolicy2(mdn)) {
                    Logger.info("hs/cc/", "Could not delete policy for natively blocked mdn.");
                    Logger.debug("hs/cc/", "telno: " + mdn);
                }
            }

            return state;
        }

        //==================================================================================
        /**
         * OS User unblock number. Unblocks the number and deletes the associated user policy.
         * False is returned if no number was unblocked.
         */
        @JavascriptInterface
        public boolean systemUnblockNumber(String mdn) {

            Context app = ShellApplication.getContext();
            String key = mdn;
            // unblockMdn2 returns false when no provider row was removed, and then the policy is
            // left in place.
            boolean state = unblockMdn2(app, key);

            if (state) {
                if (!deletePolicy2(mdn)) {
                    Logger.info("hs/cc/", "Could not delete policy for natively blocked mdn.");
                    Logger.debug("hs/cc/", "telno: " + mdn);
                }
            }

            return state;
        }

        //==================================================================================
        /**
         * Update or create policies. An empty policy name keeps the existing policy or the default.
         */
        @JavascriptInterface
        public int updatePolicies(String[] telnos, String incoming, String outgoing, boolean updateable) {
            if (telnos == null) {
                return 0;
            }
            // This repeats createOrUpdatePolicy's both-null check so the loop is skipped entirely
            // and 0 is returned.
            if (incoming == null && outgoing == null) {
                Logger.warning("hs/cc/", "No call policies created. No policy args supplied.");
                return 0;
            }
            int successCount = 0;
            for (String next : telnos) {
                // Each number goes through createOrUpdatePolicy with type 0 and no group. Every
                // result other than -1 counts as a success.
                long result = updatePolicy(next, 0, null, incoming, outgoing, updateable);
                if (result != -1) {
                    successCount++;
                }
            }

            return successCount;
        }

        //==================================================================================
        /**
         * Update or create a policy. An empty policy name keeps the existing policy or the default.
         */
        @JavascriptInterface
        public long updatePolicy(String mdn, int type, String group, String in_policy, String out_policy, boolean updateable){

            // Thin wrapper, so both overloads share the normalization, fallback and restriction
            // rules of createOrUpdatePolicy.
            return createOrUpdatePolicy(mdn, type, group, in_policy, out_policy, updateable);
        }

        //==================================================================================
        /**
         * Update or create a policy. An empty policy name keeps the existing policy or the default.
         */
        @JavascriptInterface
        public long updatePolicy(String mdn, String in_policy, String out_policy) {

            // The short form uses type 0, no group, and marks the policy as user-updateable.
            return updatePolicy(mdn, 0, null, in_policy, out_policy, true);
        }

        //==================================================================================
        /**
         * Update or create policies. An empty policy name keeps the existing policy or the default.
         */
        @JavascriptInterface
        public int updatePolicies(String[] telnos, String incoming, String outgoing) {

            // The short form marks every resulting policy as user-updateable.
            return updatePolicies(telnos, incoming, outgoing, true);
        }

    }

//======================================================================================================================

}
