package com.talmelix.hs.client.modules;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.BlockedNumberContract;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.talmelix.hs.client.core.ModuleBase;
import com.talmelix.hs.client.core.ModuleHost;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.modules.CallControlPolicyManager.Policy;
import com.talmelix.hs.client.modules.CallControlPolicyManager.PolicyEntry;
import com.talmelix.hs.client.utils.FetchUtils;
import com.talmelix.hs.client.utils.ScriptAPI;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Settings are held in statics so the incoming call receiver can read them without a module
 * instance.
 */
public final class CallControlModule extends ModuleBase {

    private Handler handler;

    /**
     * Starts as true, matching the defaults used in loadPreferences and onSettingReset.
     */
    private static boolean processIncoming = Boolean.valueOf("true");
    private static boolean processOutgoing = Boolean.valueOf("true");

    private static String blockingFilter = null;
    private static String scriptPath = null;

    public CallControlModule(ModuleHost host) {
        super("callcontrol", host);
        handler = new Handler();
    }

    /**
     * A null config leaves the current values untouched. Boolean.valueOf gives true only for
     * "true" in any case, so any other stored text turns processing off.
     */
    private void loadPreferences(SharedPreferences config) {
        if (config != null) {
            processIncoming = Boolean.valueOf(config
                    .getString("callcontrol-process-incoming", "true"));
            processOutgoing = Boolean.valueOf(config
                    .getString("callcontrol-process-outgoing", "true"));
            
            scriptPath = resolveScriptPath(config.getString("callcontrol-process-script", null));
        }
    }

    /**
     * Normalizes before saving so stored keys match later lookups. Null extra data is stored as an
     * empty string. Callers treat a -1 return as a failed save.
     */
    private static long persistPolicy(PolicyEntry entry) {
        String telno = entry.getTelno();
        Policy incoming = entry.getIncomingPolicy();
        Policy outgoing = entry.getOutgoingPolicy();
        boolean userUpdateable = entry.isUserUpdateable();
        String extraJson = entry.getExtraDataString();
        if (extraJson == null) {
            extraJson = "";
        }

        telno = CallControlPolicyManager.normalizeNumber(telno);

        long ret = PolicyDatabase.getInstance().savePolicy(telno, incoming,
                outgoing, userUpdateable, extraJson);

        return ret;
    }

    /**
     * BlockedNumberContract exists only from API 24. The && short-circuits, so older releases
     * never touch it.
     */
    private static boolean canBlockNumbers(Context cont) {
        boolean canBlock =
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                && BlockedNumberContract.canCurrentUserBlockNumbers(cont);

        return canBlock;
    }

    /**
     * Returns the original-number column (index 1 of the projection). It returns null, never an
     * empty array, when blocking is unsupported, access is denied, the query gives no cursor,
     * there are no rows, or a read fails.
     */
    private synchronized static String[] getSystemBlockedNumbers(Context cont) {
        if (!canBlockNumbers(cont)) {
            return null;
        }

        String[] blocked_row = null;
        Cursor cur;

        try {
            String[] projection = {BlockedNumberContract.BlockedNumbers._ID,
                    BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER,
                    BlockedNumberContract.BlockedNumbers.COLUMN_E164_NUMBER};

            cur = cont.getContentResolver().query(
                    BlockedNumberContract.BlockedNumbers.CONTENT_URI,
                    projection, null, null, null);

        } catch (SecurityException se) {
            return blocked_row;
        }

        if (cur == null) {
            Log.w("hs/cc/",
                    "Blocked Contacts Provider access failed or no numbers blocked.");
            return null;
        }

        int cur_len = cur.getCount();
        if (!cur.moveToFirst()) {
            cur.close();
            return null;
        }

        try {
            int i = 0;
            // Sized from the count taken before iteration; rows are filled in cursor order.
            blocked_row = new String[cur_len];

            do {
                blocked_row[i++] = cur.getString(1);
            } while (cur.moveToNext());

        } catch (Exception e) {
            Log.e("hs/cc/", "getBlockedMdns() Cursor read exception: ", e);
            blocked_row = null;

        } finally {
            cur.close();
        }

        return blocked_row;
    }

    /**
     * Status codes are 0 when access is denied, 1 when blocking is unsupported or the number is
     * empty, 2 when blocked and 3 when not blocked.
     */
    private synchronized static int getSystemBlockStatus(Context cont, String mdn) {
        boolean status = true;

        if (isValidTelno(mdn) && canBlockNumbers(cont)) {
            mdn = CallControlPolicyManager.normalizeNumber(mdn);
            
            try {
                status = BlockedNumberContract.isBlocked(cont, mdn);
            } catch (SecurityException se) {
                // UNDEFINED
                return 0;
            }
            
        } else {
            // NOT SUPPORTED
            return 1;
        }

        if (status) {
            // BLOCKED
            return 2;
        } else {
            // UNBLOCKED
            return 3;
        }
    }

    public static boolean isValidTelno(String number) {
        return !TextUtils.isEmpty(number);
    }
    
    /**
     * Increment the incoming call block count on the call control policy.
     * The number is normalized for the user.
     * 
     * @param telephone_no The phone number to filter on.
     * @return The current block count or -1 for a policy miss.
     */
    public static int takeIncomingCount(String telephone_no) {
        int i = -1;

        telephone_no = CallControlPolicyManager.normalizeNumber(telephone_no);
        
        PolicyEntry policy = PolicyDatabase.getInstance().findPolicy(
                telephone_no);
        // Only a number with a stored policy can be counted.
        if (policy != null) {
            i = policy.incrementIncomingBlockCount();

            // Saves only a counted increment; a -1 from the entry leaves the stored row unchanged.
            if (i != -1) {
                persistPolicy(policy);
            }
        }

        return i;
    }

    /**
     * 
     * @param cont The callers activity/service context.
     * @param mdn The number to add to the system blocked numbers.
     * @return true on success, false otherwise.
     */
    private synchronized static boolean insertSystemBlock(Context cont,
            String mdn) {
        // The normalized number goes into the original-number column. The isBlocked result is not
        // used, so success only means no SecurityException was thrown.
        boolean status = false;

        if (canBlockNumbers(cont) && isValidTelno(mdn)) {
            String e164tel = CallControlPolicyManager.normalizeNumber(mdn);
            
            ContentValues cv = new ContentValues();
            cv.put(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER, e164tel);

            try {
                cont.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, cv);
                BlockedNumberContract.isBlocked(cont, e164tel);
                status = true;

            } catch (SecurityException se) {
                status = false;
            }
        }

        return status;
    }

    /**
     * Increment the outgoing call block count on the call control policy.
     * The number is normalized for the user.
     * 
     * @param telephone_no The phone number to filter on.
     * @return The current block count or -1 for a policy miss.
     */
    public static int takeOutgoingCount(String telephone_no) {
        int i = -1;

        telephone_no = CallControlPolicyManager.normalizeNumber(telephone_no);

        PolicyEntry policy = PolicyDatabase.getInstance().findPolicy(
                telephone_no);
        if (policy != null) {
            i = policy.incrementOutgoingBlockCount();

            if (i != -1) {
                persistPolicy(policy);
            }
        }

        return i;
    }

    /**
     * 
     * @param cont The callers activity/service context.
     * @param mdn The number to unblock.
     * @return true if successful, false otherwise.
     */
    private synchronized static boolean removeSystemBlock(Context cont,
            String mdn) {
        boolean status = false;

        if (canBlockNumbers(cont) && isValidTelno(mdn)) {
            int cnt = 0;
            mdn = CallControlPolicyManager.normalizeNumber(mdn);

            try {
                cnt = BlockedNumberContract.unblock(cont, mdn);
                // Success requires at least one row to have been unblocked.
                if(cnt != 0) {
                    status = true;
                }
            } catch (SecurityException se) {
                status = false;
            }
        }

        return status;
    }

    /**
     * Adds an entry for the number, deletes it, then checks whether the
     * number is still blocked.
     * 
     * @param cont The callers activity/service context.
     * @param mdn The number to remove from the system numbers.
     * @return True on success, false otherwise.
     */
    private synchronized static boolean deleteSystemBlock(Context cont,
            String mdn) {
        // Inserts a row and deletes it by the Uri the insert returned, so only that row is
        // removed. Still-blocked status is only logged, and the method returns true even then.
        boolean status = false;

        if (!canBlockNumbers(cont) || !isValidTelno(mdn)) {
            return status;
        }

        mdn = CallControlPolicyManager.normalizeNumber(mdn);

        // Insert a row.
        ContentValues cv = new ContentValues();
        cv.put(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER, mdn);

        try {
            Uri blockedUri =
                    cont.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, cv);
    
            // Delete the row.
            cont.getContentResolver().delete(blockedUri, null, null);

        } catch (SecurityException se) {
            return status;
        }

        if (BlockedNumberContract.isBlocked(cont, mdn)) {
            Log.w("hs/cc/", mdn + " Blocked number delete failed.");
        }

        status = true;

        return status;
    }
    
    /**
     * A null path means no script is configured. Other paths are resolved against the application
     * context.
     */
    private String resolveScriptPath(String path) {
    	if (path == null) {
    		return null;
    	}
    	
    	return FetchUtils.resolvePath(ShellApplication.getAppContext(), path);
    }

    public static String getScriptPath() {
        return scriptPath;
    }
    
    public static boolean isProcessIncoming() {
        return processIncoming;
    }

    public static boolean isProcessOutgoing() {
        return processOutgoing;
    }

    @Override
    public int upgradeDatabase(SQLiteDatabase db, int version) {
        return PolicyDatabase.upgradeDatabase(db, version);
    }

    @Override
    public void onSettingChanged(String key, String value) {
        // Unknown keys are ignored. The script path is resolved when the setting changes, not when
        // the script runs.
        if("callcontrol-process-incoming".equals(key)) {
            processIncoming = Boolean.valueOf(value);
        } else if("callcontrol-process-outgoing".equals(key)) {
            processOutgoing = Boolean.valueOf(value);
        } else if("callcontrol-process-script".equals(key)) {
        	scriptPath = resolveScriptPath(value);
        }
    }

    @Override
    public void registerForeground() {
        setForegroundAPI(new CallControlApi());
    }

    @Override
    public void onSettingReset(String key) {
        // Restores the same defaults that loadPreferences uses when a key is absent.
        if("callcontrol-process-incoming".equals(key)) {
            processIncoming = Boolean.valueOf("true");
        } else if("callcontrol-process-outgoing".equals(key)) {
            processOutgoing = Boolean.valueOf("true");
        } else if("callcontrol-process-script".equals(key)) {
            scriptPath = null;
        }
    }

    @Override
    public void registerBackground() {
        setBackgroundAPI(new CallControlApi());
    }

    @Override
    public synchronized void initialize() {
        SharedPreferences config = ShellApplication.getAppContext().getSharedPreferences("pp.prefs", Context.MODE_PRIVATE);

        // The observer is registered only where the blocked-numbers provider exists. Passing true
        // also reports changes to any path below its authority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            BlockedNumbersObserver blockObserver =
                    new BlockedNumbersObserver(handler);
            ShellApplication.getAppContext().getContentResolver().registerContentObserver(
                    BlockedNumberContract.AUTHORITY_URI, true, blockObserver);
        }

        // Preferences load after observer registration, still under the instance lock.
        loadPreferences(config);
    }

    /**
     * Lets page script index policies; an out-of-range index returns null instead of throwing.
     */
    private static class PolicyArray {

        private PolicyEntry[] policies;

        public PolicyArray(PolicyEntry[] policies) {
            this.policies = policies;
        }

        @JavascriptInterface
        public PolicyEntry get(int i) {
            if(i < 0 || i >= policies.length) {
                return null;
            }

            return policies[i];
        }

        @JavascriptInterface
        public int getCount() {
            return policies.length;
        }

    }

    @ScriptAPI
    public static class CallControlApi {
        /**
         * Reads rows laid out as [mdn, in?, out?]. idx advances only after "in", so for type 3
         * "out" is read from index 1. For example, type 1 with ["555", "4", "-1"] gives mdn 555,
         * in 4, out -1. Rows shorter than 2 give null, and a JSON error returns whatever was
         * filled so far.
         */
        private String buildCountJson(int callType, String[] countEntry) {
            int idx = 1;

            JSONObject count = new JSONObject();
            if (countEntry.length < 2) {
                return null;
            }

            try {
                count.put("mdn", countEntry[0]);

                if ((callType == 2) || (callType == 1)) {
                    count.put("in", countEntry[idx++]);
                }

                if ((callType == 3) || (callType == 1)) {
                    count.put("out", countEntry[idx]);
                }

            } catch (Exception e) {
                Log.e("hs/cc/", "JSON marshalling failure: " + e.getMessage(), e);
            }

            return count.toString();
        }

        /**
         * Create a new row for the caller to add to a count result set.
         * 
         * @param callType Incoming, outgoing or both?
         * @param clean_mdn The normalized phone number to filter.
         * @param policy The policy for the number, or null.
         * @return The number followed by the requested counts.
         */
        private String[] buildCountRow(int callType, String clean_mdn,
                PolicyEntry policy) {
            // callType 1 means both directions, 2 incoming and 3 outgoing; any other value returns
            // null. A count of -1 marks no policy, or a direction whose policy is not BLOCK. For
            // example, type 1 with incoming BLOCK at 4 and outgoing ALLOW gives [mdn, "4", "-1"].
            int idx = 1;
            String[] countEntry = null;

            switch (callType) {
                default:
                    return countEntry;

                case 1:
                    countEntry = new String[3];

                    break;

                case 2:
                case 3:
                    countEntry = new String[2];
            }

            countEntry[0] = clean_mdn;

            if ((callType == 2)
                    || (callType == 1)) {
                if (policy == null) {
                    countEntry[idx] = Integer.toString(-1);

                } else {
                    if (Policy.BLOCK != policy.getIncomingPolicy()) {
                        countEntry[idx] = Integer.toString(-1);

                    } else {
                        countEntry[idx] = Integer.toString(policy
                                .getIncomingBlockCount());
                    }
                }

                idx++;
            }

            if ((callType == 3)
                    || (callType == 1)) {
                if (policy == null) {
                    countEntry[idx] = Integer.toString(-1);

                } else {
                    if (Policy.BLOCK != policy.getOutgoingPolicy()) {
                        countEntry[idx] = Integer.toString(-1);

                    } else {
                        countEntry[idx] = Integer.toString(policy
                                .getOutgoingBlockCount());
                    }
                }
            }

            return countEntry;
        }

        @JavascriptInterface
        public String cleanTelno(String telephone_no) {
            String cln_telno =
                    CallControlPolicyManager.normalizeNumber(telephone_no);

            return cln_telno;
        }

        @JavascriptInterface
        public boolean clearCount(int count_type, String telephone_no) {
            // Type 1 resets both counts; the first -1 returns false without saving. Other types
            // reset nothing but still save the policy.
            PolicyEntry policy = getPolicyByTelno(telephone_no);
            if (policy == null) {
                return false;
            }

            if ((count_type == 2)
                    || (count_type == 1)) {
                if (policy.resetIncomingBlockCount() == -1) {
                    return false;
                }
            }

            if ((count_type == 3)
                    || (count_type == 1)) {
                if (policy.resetOutgoingBlockCount() == -1) {
                    return false;
                }
            }

            if (CallControlModule.persistPolicy(policy) != -1L) {
                return true;
            }

            return false;
        }

        @JavascriptInterface
        public int clearCounts(int count_type, String[] telephone_nos) {
            int count = 0;
            // A null array counts as zero cleared; only successful clears are counted.
            if (telephone_nos == null) {
                return count;
            }

            for (String telephone_no : telephone_nos) {
                if (clearCount(count_type, telephone_no)) {
                    count++;
                }
            }

            return count;
        }

        @JavascriptInterface
        public void clearTotalCount(int i) {
            // Per-number results are discarded.
            String[] telnos = getPolicyTelnoArray();
            for (String tel : telnos) {
                clearCount(i, tel);
            }
        }

        @JavascriptInterface
        public int deletePolicies(String[] telephone_nos) {
            int count = 0;
            if (telephone_nos == null) {
                return count;
            }

            for (String telephone_no : telephone_nos) {
                if (deletePolicy(telephone_no)) {
                    count++;
                }
            }

            return count;
        }

        @JavascriptInterface
        public boolean deletePolicy(String telephone_no) {
            telephone_no =
                    CallControlPolicyManager.normalizeNumber(telephone_no);

            return PolicyDatabase.getInstance().deletePolicy(telephone_no);
        }

        /**
         * Get incoming and outgoing counts for all phone numbers under policy.
         * 
         * @return A string of the array of JSON count objects.
         */
        @JavascriptInterface
        public String getAllCounts() {
            int i = 1;

            String[] telephone_nos = getPolicyTelnoArray();

            // Type 1 asks for both directions; print type 2 asks for JSON output.
            return getCounts(i, telephone_nos, 2);
        }

        @JavascriptInterface
        public String getAllIncomingCounts() {
            int i = 2;

            String[] telephone_nos = getPolicyTelnoArray();

            return getCounts(i, telephone_nos, 2);
        }

        @JavascriptInterface
        public String getAllJsonPolicies() {
            List<PolicyEntry> policies =
                    PolicyDatabase.getInstance().getAllPolicies();
            int policy_count = policies.size();

            JSONObject policy_json = new JSONObject();
            // Returns "{}" for no policies rather than an empty list. Null entries also become
            // "{}".
            if (policy_count == 0) {
                return policy_json.toString();
            }

            String[] pols = new String[policy_count];

            for (int i = 0; i < policy_count; i++) {
                PolicyEntry policy = policies.get(i);
                if (policy == null) {
                    pols[i] = policy_json.toString();
                    continue;
                }

                pols[i] = policy.toString();
            }

            return Arrays.toString(pols);
        }

        @JavascriptInterface
        public String getAllOutgoingCounts() {
            int i = 3;

            String[] telephone_nos = getPolicyTelnoArray();

            return getCounts(i, telephone_nos, 2);
        }

        @JavascriptInterface
        public String getBlockingFilter() {
            return blockingFilter;
        }

        /**
         * Only 2 and 3 select a count, and any other type returns -1. Unlike count rows, this does
         * not check whether the policy is BLOCK.
         */
        @JavascriptInterface
        public int getCount(int i, String telephone_no) {
            int count = -1;
            PolicyEntry policy = getPolicyByTelno(telephone_no);
            if (policy == null) {
                return count;
            }

            if (i == 2) {
                count = policy.getIncomingBlockCount();
            }

            if (i == 3) {
                count = policy.getOutgoingBlockCount();
            }

            return count;
        }

        /**
         * Get incoming and/or outgoing counts for the given array of telephone
         * numbers.
         * 
         * @param count_type Incoming, outgoing or both?
         * @param telephone_nos The array of phone numbers to get counts on.
         * @param print_type 2 for JSON strings, anything else for the short form.
         * @return An array of JSON strings if print_type is 2, otherwise the
         *         short print counts. In the short case, elems are TEL-IN-OUT-TEL-IN-OUT...
         */
        @JavascriptInterface
        public String getCounts(int count_type, String[] telephone_nos,
                int print_type) {
            // j is the row width: 3 for both directions and 2 for one. Row i fills countArray from
            // i*j, so 2 numbers of type 1 use 6 slots. An unknown type returns null.
            int j = 0;
            String[] return_array = null;

            if (print_type == 2) {
                return_array = new String[telephone_nos.length];
            }

            switch (count_type) {
                case 1:
                    j = 3;

                    break;

                case 2:
                case 3:
                    j = 2;

                    break;

                default:
                    return null;
            }

            String[] countArray = new String[j * telephone_nos.length];

            int i = 0;
            for (String telephone_no : telephone_nos) {
                // Looked up with the raw number; getPolicyByTelno normalizes it itself.
                PolicyEntry policy = getPolicyByTelno(telephone_no);

                telephone_no =
                        CallControlPolicyManager.normalizeNumber(telephone_no);
                
                String[] countEntry = buildCountRow(count_type, telephone_no, policy);

                int countEntryLength = countEntry.length;
                for (int k = 0; k < countEntryLength; k++) {
                    countArray[i * j + k] = countEntry[k];
                }

                if (print_type == 2) {
                    return_array[i] = buildCountJson(count_type, countEntry);
                }

                i++;
            }

            String pretty_callcounts = null;
            if (print_type == 2) {
                // Arrays.toString joins the JSON strings as "[{...}, {...}]".
                pretty_callcounts = Arrays.toString(return_array);

            } else {
                pretty_callcounts = Arrays.toString(countArray);
            }

            return pretty_callcounts;
        }

        /**
         * Traverse an array of phone numbers and collect JSON details on each and return
         * an array of JSON strings
         *
         * @param data The phone numbers to look up.
         * @return A string of the array of JSON policy strings.
         */
        @JavascriptInterface
        public String getJsonPolicies(String[] data) {
            // Initialize our output array
            String[] policies = new String[data.length];

            int i = 0;
            for( String i_telno : data ) {
                policies[i++] = getJsonPolicy(i_telno);
            }

            return Arrays.toString(policies);
        }

        /**
         * Create a JSON string for our current policy.
         *
         * @param telno A phone number as a string.
         * @return a JSON string containing the policy.
         */
        @JavascriptInterface
        public String getJsonPolicy(String telno) {
            PolicyEntry pe = getPolicyByTelno(telno);
            JSONObject policy = new JSONObject();

            if (pe == null) {
                return policy.toString();
            }

            return pe.toString();
        }

        @JavascriptInterface
        public PolicyArray getPolicies() {
            List<PolicyEntry> policies =
                    PolicyDatabase.getInstance().getAllPolicies();

            int policy_count = policies.size();
            PolicyEntry[] policy_array = new PolicyEntry[policy_count];
            for (int i = 0; i < policy_count; i++) {
                policy_array[i] = policies.get(i);
            }

            return new PolicyArray(policy_array);
        }

        @JavascriptInterface
        public PolicyEntry getPolicyByTelno(String telephone_no) {
            PolicyEntry pe = null;

            telephone_no =
                    CallControlPolicyManager.normalizeNumber(telephone_no);

            // A number that is empty after normalizing returns null without a database lookup.
            if (TextUtils.isEmpty(telephone_no)) {
                return pe;
            }

            pe = PolicyDatabase.getInstance().findPolicy(telephone_no);

            return pe;
        }

        public String[] getPolicyTelnoArray() {
            List<PolicyEntry> policies =
                    PolicyDatabase.getInstance().getAllPolicies();

            int policy_count = policies.size();
            String[] telephone_nos = new String[policy_count];
            for (int i = 0; i < policy_count; i++) {
                PolicyEntry policy = policies.get(i);
                telephone_nos[i] = policy.getTelno();
            }

            return telephone_nos;
        }

        @JavascriptInterface
        public String getPolicyTelnos() {
            String[] telephone_nos = getPolicyTelnoArray();

            return Arrays.toString(telephone_nos);
        }

        @JavascriptInterface
        public String getSystemBlockedNumberList() {
            String[] blocked_nums;

            blocked_nums = getSystemBlockedNumbers(ShellApplication.getAppContext());
            // Null covers no support, no access and no blocked numbers alike.
            if((blocked_nums == null) || (blocked_nums.length == 0)) {
                return null;
            }

            return Arrays.toString(blocked_nums);
        }

        @JavascriptInterface
        public int isMdnSystemBlocked(String telephone_no) {
            return getSystemBlockStatus(ShellApplication.getAppContext(), telephone_no);
        }

        /**
         * Check the users ability to edit the policy.
         * 
         * @param telephone_no
         * @return 0 if no policy exists, 1 if the policy is not user
         *         updateable, 2 if the policy is user updateable
         */
        @JavascriptInterface
        public int isPolicyUserUpdateable(String telephone_no) {
            PolicyEntry policy = getPolicyByTelno(telephone_no);
            if (policy == null) {
                return 0;
            }

            if (!policy.isUserUpdateable()) {
                return 1;
            }

            return 2;
        }

        /**
         * 
         * @return 0 for UNKNOWN 1 for NOT SUPPORTED 2 for BLOCKED 3 for
         *         NOT BLOCKED
         */
        @JavascriptInterface
        public int isSystemBlockingAvailable() {
            // A fixed sample number is used only to probe support and access. A result of 2 or 3
            // just means the query worked.
            return getSystemBlockStatus(ShellApplication.getAppContext(), "5555555555");
        }

        @JavascriptInterface
        public boolean isUserBlockAvailable() {
            return canBlockNumbers(ShellApplication.getAppContext());
        }

        @JavascriptInterface
        public void setBlockingFilter(String filterName) {
            // Only the six named filters are kept; an empty or other name clears the filter.
            if (TextUtils.isEmpty(filterName)) {
                blockingFilter = null;
                return;
            }

            switch (filterName) {
                case "blocking_filter_risk_low":
                case "blocking_filter_risk_med":
                case "blocking_filter_risk_high":
                case "blocking_filter_category_spam":
                case "blocking_filter_category_fraud":
                case "blocking_filter_category_robo":
                    blockingFilter = filterName;

                    break;
                default:
                    blockingFilter = null;
            }
        }

        /**
         * Add the number to the system blocked numbers and store a native
         * incoming policy for it.
         * 
         * @param telephone_no The phone number to block.
         * @param user_updateable Can the user modify this policy?
         * @return The save result, or -1 on failure.
         */
        @JavascriptInterface
        public long systemBlockNumber(String telephone_no, boolean user_updateable) {
            // The system block comes first, and the policy is saved only if it succeeded: incoming
            // NATIVE, outgoing DEFAULT.
            if (!insertSystemBlock(ShellApplication.getAppContext(), telephone_no)) {
                return -1L;
            }

            return updatePolicy(telephone_no, Policy.NATIVE.toString(),
                    Policy.DEFAULT.toString(), user_updateable);
        }

        @JavascriptInterface
        public boolean systemDeleteBlockedNumber(String telephone_no) {
            boolean status = deleteSystemBlock(ShellApplication.getAppContext(), telephone_no);
            // The policy is removed only after the system change succeeds, and its result does not
            // affect the return value.
            if (status && !deletePolicy(telephone_no)) {
                // A missing policy is not an error here.
            }

            return status;
        }

        @JavascriptInterface
        public boolean systemUnblockNumber(String telephone_no) {
            boolean status = removeSystemBlock(ShellApplication.getAppContext(), telephone_no);
            if (status && !deletePolicy(telephone_no)) {
                // A missing policy is not an error here.
            }

            return status;
        }

        /**
         * Bulk update of policies given a set of numbers.
         * 
         * @param telephone_nos The array of phone numbers to modify.
         * @param incoming_policy_name The named policy for incoming calls.
         * @param outgoing_policy_name The named policy for calls outgoing.
         * @return The count of successfully persisted policies.
         */
        @JavascriptInterface
        public int updatePolicies(String[] telephone_nos,
                String incoming_policy_name, String outgoing_policy_name) {
            return updatePolicies(telephone_nos, incoming_policy_name,
                    outgoing_policy_name, true);
        }

        /**
         * Bulk update of policies given a set of numbers.
         * 
         * @param telephone_nos The array of phone numbers to modify.
         * @param incoming_policy_name The named policy for incoming calls.
         * @param outgoing_policy_name The named policy for calls outgoing.
         * @param user_updateable Can the user modify this policy?
         * @return The count of successfully persisted policies.
         */
        @JavascriptInterface
        public int updatePolicies(String[] telephone_nos,
                String incoming_policy_name, String outgoing_policy_name,
                boolean user_updateable) {
            int i = 0;
            // A null array, or both policy names null, updates nothing.
            if ((telephone_nos == null)
                    || ((incoming_policy_name == null) && (outgoing_policy_name == null))) {
                return i;
            }

            for (String telephone_no : telephone_nos) {
                long result = updatePolicy(telephone_no, incoming_policy_name,
                        outgoing_policy_name, user_updateable);
                if (result != -1L) {
                    i++;
                }
            }

            return i;
        }

        /**
         * Update a given phone number policy.
         * 
         * @param telephone_no The number to modify.
         * @param incoming_policy_name The incoming call policy as a string.
         * @param outgoing_policy_name The outgoing call policy as a string.
         * @return The save result, or -1 on failure.
         */
        @JavascriptInterface
        public long updatePolicy(String telephone_no,
                String incoming_policy_name, String outgoing_policy_name) {
            return updatePolicy(telephone_no, incoming_policy_name,
                    outgoing_policy_name, true);
        }

        /**
         * Update a given phone number policy.
         * 
         * @param telephone_no The number to modify.
         * @param incoming_policy_name The incoming call policy as a string.
         * @param outgoing_policy_name The outgoing call policy as a string.
         * @param user_updateable Can the user modify this policy?
         * @return The save result, or -1 on failure.
         */
        @JavascriptInterface
        public long updatePolicy(String telephone_no,
                String incoming_policy_name, String outgoing_policy_name,
                boolean user_updateable) {
            long result = -1L;

            String clean_telno = CallControlPolicyManager.normalizeNumber(telephone_no);
            // Validity is checked on the normalized form.
            if (!isValidTelno(clean_telno)) {
                return result;
            }

            // Both null is rejected. An empty string instead keeps the stored name, or DEFAULT for
            // a new number.
            if ((incoming_policy_name == null)
                    && (outgoing_policy_name == null)) {
                return result;
            }

            PolicyEntry policy = getPolicyByTelno(telephone_no);
            if (TextUtils.isEmpty(incoming_policy_name)) {
                if (policy != null) {
                    incoming_policy_name = policy.getIncomingPolicyName();

                } else {
                    incoming_policy_name = Policy.DEFAULT.toString();
                }
            }

            if (TextUtils.isEmpty(outgoing_policy_name)) {
                if (policy != null) {
                    outgoing_policy_name = policy.getOutgoingPolicyName();

                } else {
                    outgoing_policy_name = Policy.DEFAULT.toString();
                }
            }

            // Existing extra data is carried over; a new entry starts with fresh stats.
            String extra_json;
            if (policy != null) {
                extra_json = policy.getExtraDataString();

            } else {
                extra_json = CallControlPolicyManager.newStatsJson();
            }

            // Numbers refused by isAllowedNumber are not saved and return -1.
            if (CallControlPolicyManager.isAllowedNumber(clean_telno)) {
                result = PolicyDatabase.getInstance().savePolicy(clean_telno,
                        Policy.toPolicy(incoming_policy_name),
                        Policy.toPolicy(outgoing_policy_name),
                        user_updateable, extra_json);
            }

            return result;
        }
    }

}
