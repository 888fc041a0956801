package com.talmelix.hs.client.modules;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * @description
 *      Static helper class for looking up the incoming and outgoing call policy for an MDN
 */
public class CallControlPolicyManager {

    private static final String LOG_TAG = "hs/cc/ccpm/";

    public static class PolicyEntry {
        private String telno;
        private Policy  incomingPolicy, outgoingPolicy;
        private String  extraData;
        private JSONObject statsJson;
        private boolean updateable;

        public PolicyEntry(String telno, Policy incomingPolicy, Policy outgoingPolicy, boolean updateable, String extraData) {
            this.telno = telno;
            this.incomingPolicy = incomingPolicy;
            this.outgoingPolicy = outgoingPolicy;
            this.updateable = updateable;
            this.extraData = extraData;

            // Populate the stats for the first time, or parse the given JSON string to populate the stats.
            if (!loadExtraData()) {
                initStats();
            }
        }

        private void initStats() {
            statsJson = createStatsJson();
            extraData = statsJson.toString();
        }

        private boolean loadExtraData() {
            // DO NOT OVERWRITE extra data if statsJson is populated
            if (statsJson == null) {
                if (TextUtils.isEmpty(extraData)) {
                    return false;
                }
                try {
                    statsJson = new JSONObject(extraData);
                } catch (Exception je) {
                    Log.e(LOG_TAG, "Malformed Call Policy extra data string.  Can't parse into JSON.");
                }
            }
            return true;
        }

        /**
         * Sets and returns the incoming block count. Does not store the value in the database and
         * returns -1 when the incoming policy is not blocking.
         * @param newCount New value for incoming block count.
         * @return previous incoming block count value if the policy is blocking, or -1 if the
         * policy is not blocking.
         */
        public int setIncomingBlockCount(int newCount) {
            final int lastIncomingBlockCount = getIncomingBlockCount();
            if (lastIncomingBlockCount != -1) {
                if (lastIncomingBlockCount != newCount) {
                    try {
                        JSONObject stats = statsJson.getJSONObject("stats");
                        stats.put("in_count", newCount);
                        statsJson.put("stats", stats);
                        extraData = statsJson.toString();
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "JSON Exception clearing incoming block count", e);
                        return -1;
                    }
                }
            }
            return lastIncomingBlockCount;
        }

        public Policy getIncomingPolicy() { return incomingPolicy; }

        /**
         * Sets and returns the outgoing block count. Does not store the value in the database and
         * returns -1 when the outgoing policy is not blocking.
         * @param newCount New value for outgoing block count.
         * @return previous outgoing block count value if the policy is blocking, or -1 if the
         * policy is not blocking.
         */
        public int setOutgoingBlockCount(int newCount) {
            final int lastOutgoingBlockCount = getOutgoingBlockCount();
            if (lastOutgoingBlockCount != -1) {
                if (lastOutgoingBlockCount != newCount) {
                    try {
                        JSONObject stats = statsJson.getJSONObject("stats");
                        stats.put("out_count", newCount);
                        statsJson.put("stats", stats);
                        extraData = statsJson.toString();
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "JSON Exception clearing incoming block count", e);
                        return -1;
                    }
                }
            }
            return lastOutgoingBlockCount;
        }

        public Policy getOutgoingPolicy() { return outgoingPolicy; }

        public int resetIncomingBlockCount() {
            return setIncomingBlockCount(0);
        }

        /**
         * Increments the incoming block count. Does not store the value in the database.
         * @return The previous incoming block count, or -1 if the policy is not blocking.
         */
        public int incrementIncomingBlockCount() {
            int newCount = getIncomingBlockCount();
            if (newCount != -1) {
                newCount++;
                newCount = setIncomingBlockCount(newCount);
            }
            return newCount;
        }

        public int resetOutgoingBlockCount() {
            return setOutgoingBlockCount(0);
        }

        public int incrementOutgoingBlockCount() {
            int newCount = getOutgoingBlockCount();
            if (newCount != -1) {
                newCount++;
                newCount = setOutgoingBlockCount(newCount);
            }
            return newCount;
        }

        @JavascriptInterface
        public String getExtraDataString() { return extraData; }

        @JavascriptInterface
        public String getIncomingPolicyName() { return String.valueOf(incomingPolicy); }

        @JavascriptInterface
        public String getOutgoingPolicyName() { return String.valueOf(outgoingPolicy); }

        @JavascriptInterface
        public String	getTelno() { return telno; }

        @JavascriptInterface
        public boolean isUserUpdateable() { return updateable; }

        /**
         * Returns the incoming block count.
         * @return Incoming block count, or -1 if the policy is not a block or the stats can't be read.
         */
        @JavascriptInterface
        public int getIncomingBlockCount() {
            int retVal = -1;
            if (incomingPolicy == Policy.BLOCK) {
                try {
                    retVal = statsJson.getJSONObject("stats").getInt("in_count");
                } catch (Exception e) {
                    Log.e(LOG_TAG, "JSON Exception retreiving incoming block count");
                    retVal = -1;
                }
            }
            return retVal;
        }
        @JavascriptInterface
        public int getOutgoingBlockCount() {
            int retVal = -1;
            if (outgoingPolicy == Policy.BLOCK) {
                try {
                    retVal = statsJson.getJSONObject("stats").getInt("out_count");
                } catch (Exception e) {
                    Log.e(LOG_TAG, "JSON Exception retreiving outgoing block count");
                    retVal = -1;
                }
            }
            return retVal;
        }

        @JavascriptInterface
        public long save() { return PolicyDatabase.getInstance().save(this); }

        @Override
        @JavascriptInterface
        public String toString() {
            JSONObject retVal = new JSONObject();
            try {
                retVal.put("mdn", telno);
                retVal.put("in", String.valueOf(incomingPolicy));
                retVal.put("out", String.valueOf(outgoingPolicy));
                retVal.put("updateable", String.valueOf(updateable));
                retVal.put("extra_data", extraData);
            } catch (Exception e) {
                Log.e(LOG_TAG, "JSON marshalling failure: " + e.getMessage(), e);
            }
            return retVal.toString();
        }
    } /* public static class PolicyEntry {} */

    public enum Policy {
        BLOCK("block"), WARN("warn"), ALLOW("allow"), NATIVE("native"), DEFAULT("default");

        private String mPolicy;

        Policy(String policy) { mPolicy = policy; }

        public static Policy toPolicy(String policyString) {
            if (BLOCK.toString().equalsIgnoreCase(policyString)) return BLOCK;
            if (WARN.toString().equalsIgnoreCase(policyString)) return WARN;
            if (ALLOW.toString().equalsIgnoreCase(policyString)) return ALLOW;
            if (NATIVE.toString().equalsIgnoreCase(policyString)) return NATIVE;
            if (DEFAULT.toString().equalsIgnoreCase(policyString)) return DEFAULT;
            return null;
        }

        @Override
        public String toString() {
            return mPolicy;
        }
    }

    public static String newStatsJson() {
        return createStatsJson().toString();
    }

    private static JSONObject createStatsJson() {
        final JSONObject fullObject = new JSONObject();
        final JSONObject statsObject = new JSONObject();
        try {
            statsObject.put("in_count", 0);
            statsObject.put("out_count", 0);
            fullObject.put("stats", statsObject);
        } catch (Exception e) {
            Log.e(LOG_TAG, "JSON Exception while creating initialized JSON Object.", e);
            return null;
        }
        return fullObject;
    }

    public static Policy getIncomingPolicy(String mdn) {
        final CallControlPolicyManager.PolicyEntry pe = PolicyDatabase.getInstance().getPolicy(mdn);
        if (pe != null) {
            return pe.getIncomingPolicy();
        }

        return null;
    }
    public static Policy getOutgoingPolicy(String mdn) {
        final CallControlPolicyManager.PolicyEntry pe = PolicyDatabase.getInstance().getPolicy(mdn);
        if (pe != null) {
            return pe.getOutgoingPolicy();
        }

        return null;
    }

    public static boolean isIncomingAllowed(String telno) {
        final CallControlPolicyManager.PolicyEntry p = PolicyDatabase.getInstance().getPolicy(telno);

        return (p == null || CallControlPolicyManager.Policy.BLOCK != p.getIncomingPolicy());
    }
    public static boolean isOutgoingAllowed(String telno) {
        final CallControlPolicyManager.PolicyEntry p = PolicyDatabase.getInstance().getPolicy(telno);

        return (p == null || CallControlPolicyManager.Policy.BLOCK != p.getOutgoingPolicy());
    }

    public static String normalizeNumber(String telno) {
        if (telno != null && !telno.contains("*") && !telno.contains("#")) {
            telno = telno.replaceAll(",.*|;.*|[xX].*", "");

            StringBuilder sb = new StringBuilder();
            // keep leading +
            if (!telno.isEmpty() && telno.charAt(0) == '+')
                sb.append("+");

            telno = sb.append(telno.replaceAll("[^\\d]", "")).toString();
        }

        return telno;
    }

    public static boolean isAllowedNumber(String number) {
        if (!CallControlModule.isValidTelno(number)) {
            return false;
        } else {
            String dnWhiteListRegex = "false";
            if (dnWhiteListRegex != null && !dnWhiteListRegex.isEmpty() && Pattern.compile(dnWhiteListRegex).matcher(number).find()) {
                return false;
            } else {
                return true;
            }
        }
    }
}
