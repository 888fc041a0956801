/*
 * Decides whether a phone call is blocked or allowed, records that decision in the call log and
 * can start a follow-up script. processIncomingCall drives the flow: getMostRestrictivePolicy
 * gathers candidate policies for the number (exact number, regular expression, reputation score
 * and reputation category), PolicyAndReason.getScore ranks them, and pickHighestScore keeps the
 * winner. The decision is built into ScriptArgs and handed to processBlockResult, which writes the
 * call log row and starts the script service only if that insert succeeds. Below API 29 a call can
 * be ended through reflection on ITelephony. The blockingEnabled flag is shared static state, read
 * and written under the class lock.
 */
package com.talmelix.hs.client.modules.callcontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.talmelix.hs.client.backend.ServiceLauncher;
import com.talmelix.hs.client.backend.ReputationChecker;
import com.talmelix.hs.client.backend.ShellService;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.NumberClassifier;
import com.talmelix.hs.client.utils.StringUtils;
import com.talmelix.hs.client.utils.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CallControlUtils {

    /**
     * Built once in the static initializer as the JSON object {"urep": -4}.
     */
    private static final String defaultReputationJson;
    /**
     * Starts as true; when false, processIncomingCall records a would-be block as allowed with
     * reason "cant-block-call-wait" instead of blocking.
     */
    private static boolean blockingEnabled;

    static {
        defaultReputationJson = buildDefaultReputationJson();
        blockingEnabled = true;
    }

    /**
     * The log row is written first, and the script only runs if that insert succeeded, so the
     * script never runs for a call that has no log entry. A null argument is only logged. The
     * extra data goes into the insert's timeSpace column.
     */
    public static void processBlockResult(CallControlProcessScript.ScriptArgs scriptArgs)
    {
        if (scriptArgs != null) {
            if (!addCallLogEntry(scriptArgs.getTelno(), scriptArgs.getTimestamp(), scriptArgs.getOutcome(),
                    scriptArgs.getPolicyName(), scriptArgs.getCallType().toString(),
                    scriptArgs.getPolicyGroup(), scriptArgs.getExtraData(),
                    scriptArgs.getScriptArg()))
            {
                Logger.warn("hs/cc/utls/", "Couldn't create call log entry. There was a conflict.");
                Logger.warn("hs/cc/utls/", "Not calling the call process script!");
                return;
            }
            // A null script URI means no script is configured, so only an info line is written.
            final String processScriptUri = CallControlModule.getProcessScript();
            if (processScriptUri != null) {
                startScriptService(ShellApplication.getContext(), processScriptUri, scriptArgs.toArgs());
            } else {
                Logger.info("hs/cc/utls/",
                        "Not running call process script after result: " + scriptArgs.getOutcome()
                        + " because it is not available.");
            }
        } else {
            Logger.error("hs/cc/utls/", "Block result script args was null.");
        }
    }

    /**
     * Fills the builder's reason and outcome from the per-direction policy of the number. ALLOW,
     * DEFAULT and WARN all give outcome "allowed" with their own reason. No policy at all also
     * gives "allowed" with reason "no-policy". Any other policy, such as BLOCK, is only logged and
     * leaves the builder's reason and outcome unchanged.
     */
    public static void applyPolicyToResult(String telno, boolean isIncoming, final CallControlProcessScript.ScriptArgs.ScriptArgsBuilder builder)
    {
        CallControlPolicyManager.Policy policy = null;

        if (isIncoming) {
            policy = CallControlPolicyManager.getIncomingPolicy(telno);
        } else {
            policy = CallControlPolicyManager.getOutgoingPolicy(telno);
        }

        if (policy != null) {
            if (policy == CallControlPolicyManager.Policy.ALLOW) {
                builder.setReason("policy-allow");
                builder.setOutcome("allowed");
            } else if (policy == CallControlPolicyManager.Policy.DEFAULT) {
                builder.setReason("policy-default");
                builder.setOutcome("allowed");
            } else if (policy == CallControlPolicyManager.Policy.WARN) {
                builder.setReason("policy-warn");
                builder.setOutcome("allowed");
            } else {
                Logger.error("hs/cc/utls/", "Found non-allow policy: " + policy + " for telno.");
                Logger.debug("hs/cc/utls/", "telno: " + telno);
            }
        } else {
            Logger.info("hs/cc/utls/", "No policy for given telno.");
            Logger.debug("hs/cc/utls/", "telno: " + telno);
            builder.setReason("no-policy");
            builder.setOutcome("allowed");
        }
    }

    /**
     * Synchronized together with isBlockingEnabled, so a change made on one thread is seen by the
     * incoming-call path on another.
     */
    public static synchronized void setBlockingEnabled(boolean b)
    {
        blockingEnabled = b;
    }

    /**
     * Wraps the exact-number policy with reason Telno. A null lookup result becomes policy NONE
     * with reason None, through the PolicyAndReason constructor.
     */
    private static PolicyAndReason telnoPolicyReason(String telno)
    {
        CallControlPolicyManager.CallPolicy telnoPolicy = findTelnoPolicy(telno);
        return new PolicyAndReason(telnoPolicy, PolicyAndReason.Reason.Telno);
    }

    /**
     * Runs the same ranking as processIncomingCall but has no side effects: no log row, no script
     * and no call ending. The result is never null here, because an empty number yields a NONE
     * entry and otherwise the candidate list has at least two entries.
     */
    public static boolean isTelnoBlocked(boolean incoming, String telno, final String reputationJson)
    {
        Logger.info("hs/cc/utls/", "Checking if telno would be blocked.");
        Logger.debug("hs/cc/utls/", "telno: " + telno);
        PolicyAndReason policyAndReason = getMostRestrictivePolicy(incoming, telno, reputationJson);
        Logger.info("hs/cc/utls/", "Found Policy and reason: " + policyAndReason);
        return policyAndReason.getPolicy() == CallControlPolicyManager.Policy.BLOCK;
    }

    /**
     * API 29 is Android Q. On 29 and above this only logs an error, because the reflective endCall
     * path is not used there.
     */
    public static void blockCallOnLegacyOs()
    {
        // Blocking approach for SDKs lower than Android Q.
        if (Build.VERSION.SDK_INT < 29) {
            blockCallViaReflection();
        } else {
            Logger.error("hs/cc/utls/", "ERROR: Reflection blocking attempted on SDK 29+");
        }
    }

    public static String normalizeTelno(String s)
    {
        return AppUtils.normalizeTelno(s);
    }

    public static int getCallLogCount()
    {
        return CallControlDatabase.getInstance().getCallLogCount();
    }

    /**
     * Returns true unless the database insert returns -1, which processBlockResult treats as a
     * conflict.
     */
    public static boolean addCallLogEntry(final String telno, final long timestampMillis, final String callResult,
                                          final String policyName, final String callType,
                                          final String policyGroup, final String timeSpace,
                                          final String extraScriptArgs)
    {
        return (CallControlDatabase.getInstance().insertCallLog(telno, timestampMillis, callResult, policyName, callType, policyGroup, timeSpace, extraScriptArgs) != -1L);
    }

    /**
     * Returns true only when the chosen policy is BLOCK, blocking is enabled, and either
     * forceBlocking is false or the SDK is below 29. When forceBlocking is false, the call is not
     * ended in this method; only the result says it should be. Every path, including a null or
     * empty number, ends in processBlockResult, so each call gets a log row. The call type is
     * recorded as INCOMING on every path.
     */
    public static boolean processIncomingCall(boolean isIncoming, String telno, final String reputationJson, final boolean forceBlocking) {
        final long now = System.currentTimeMillis();
        CallControlProcessScript.ScriptArgs.ScriptArgsBuilder builder = new CallControlProcessScript.ScriptArgs.ScriptArgsBuilder();
        boolean blocked = false;
        if (telno != null && !telno.isEmpty()) {
            PolicyAndReason policyAndReason = getMostRestrictivePolicy(isIncoming, telno, reputationJson);
            // The reason string records which source won the ranking. Telno and None both map to
            // "policy-block".
            if (policyAndReason.getPolicy() == CallControlPolicyManager.Policy.BLOCK) {
                if (isBlockingEnabled()) {
                    builder.setCallType(CallControlProcessScript.CallType.INCOMING);
                    builder.setTelno(telno);
                    builder.setTimestamp(now);
                    builder.setOutcome("blocked");
                    if (policyAndReason.getReason() == PolicyAndReason.Reason.CategoryFilter) {
                        builder.setReason("category-filter");
                    } else if (policyAndReason.getReason() == PolicyAndReason.Reason.ScoreFilter) {
                        builder.setReason("score-filter");
                    } else if (policyAndReason.getReason() == PolicyAndReason.Reason.Regex) {
                        builder.setReason("regex");
                    } else {
                        builder.setReason("policy-block");
                    }
                    // The name and group come from the winning policy's own fields, not from the
                    // dialled number. The name is the stored label of the matching rule.
                    builder.setPolicyName(policyAndReason.telno);
                    builder.setPolicyGroup(policyAndReason.group);
                    // Forcing on API 29+ cannot end the call, so the outcome is rewritten to
                    // "allowed" with a reason that records why, while the block details set above
                    // are kept.
                    if (forceBlocking) {
                        if (Build.VERSION.SDK_INT >= 29) {
                            builder.setOutcome("allowed");
                            builder.setReason("cant-block-android-q-reflection");
                        } else {
                            blockCallOnLegacyOs();
                            blocked = true;
                        }
                    } else {
                        blocked = true;
                    }
                } else {
                    builder.setCallType(CallControlProcessScript.CallType.INCOMING);
                    builder.setTelno(telno);
                    builder.setTimestamp(now);
                    builder.setOutcome("allowed");
                    builder.setReason("cant-block-call-wait");
                    builder.setPolicyName(policyAndReason.telno);
                    builder.setPolicyGroup(policyAndReason.group);
                    builder.setPolicyName(telno);
                }
            } else {
                Logger.info("hs/cc/utls/", "Call allowed, No BLOCK policy found.");
                builder.setCallType(CallControlProcessScript.CallType.INCOMING);
                builder.setTelno(telno);
                builder.setTimestamp(now);
                builder.setOutcome("allowed");
                // Here the winner is anything but BLOCK. DEFAULT and NATIVE get their own reason
                // strings, and every other case, including ALLOW, WARN and NONE, is recorded as
                // "no-policy".
                if (policyAndReason.getPolicy() == CallControlPolicyManager.Policy.DEFAULT) {
                    builder.setReason("policy-default");
                } else if (policyAndReason.getPolicy() == CallControlPolicyManager.Policy.NATIVE) {
                    builder.setReason("native");
                } else {
                    builder.setReason("no-policy");
                }
                builder.setPolicyName(telno);
            }
            processBlockResult(builder.build());
        } else {
            // The policy name field carries which case it was, "null" or "empty", because the
            // number itself is logged as "UNKNOWN".
            String why = telno == null ? "null" : "empty";
            builder.setReason("null-or-empty-telno");
            builder.setPolicyName(why);
            builder.setCallType(CallControlProcessScript.CallType.INCOMING);
            builder.setTelno("UNKNOWN");
            builder.setTimestamp(now);
            builder.setOutcome("allowed");
            processBlockResult(builder.build());
        }
        return blocked;
    }

    /**
     * Gives policy NONE and reason None. getScore returns -1 for this, because NONE has no branch
     * in its switch.
     */
    private static PolicyAndReason emptyPolicyReason()
    {
        return new PolicyAndReason(null);
    }

    /**
     * The binder is reached through TelephonyManager's hidden getITelephony method, made
     * accessible by reflection. Every failure, including a missing method or a security error, is
     * caught as Throwable and only logged, so the caller cannot tell whether the call was ended.
     */
    private static void blockCallViaReflection()
    {
        final TelephonyManager tm = (TelephonyManager)ShellApplication.getContext().getSystemService("phone");

        try {
            final Class<?> aClass = Class.forName(tm.getClass().getName());
            final Method m = aClass.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            final Object telephony = m.invoke(tm);
            // The ringer is silenced before endCall so the phone stops ringing even if ending the
            // call fails. ITelephony has these two members only below API 29, so they are reached by name.
            ITelephony.class.getMethod("silenceRinger").invoke(telephony);
            Logger.info("hs/cc/utls/", "Blocking call according to policy or filter - via reflection");
            ITelephony.class.getMethod("endCall").invoke(telephony);
        } catch (Throwable e) {
            Logger.logException("hs/cc/utls/", "BLOCKING ERROR: Couldn't block call!", e);
        }
    }

    /**
     * Special numbers dialled out skip the regex and reputation filters, so only their
     * exact-number policy applies. Incoming calls from special numbers are still fully filtered.
     */
    private static boolean isFilterBypassed(String telno, boolean isIncoming)
    {
        return NumberClassifier.isSpecialNumber(telno) && !isIncoming;
    }

    /**
     * The JSONException branch returns a literal with the same content as the object built above.
     */
    static String buildDefaultReputationJson()
    {
        JSONObject obj = new JSONObject();

        try {
            obj.put("urep", -4);
            return obj.toString();
        } catch (JSONException e) {
            // Should be impossible.
            Logger.warn("hs/cc/utls/", "Really impossible exception");
            return "{ \"urep\": -4}";
        }
    }

    /**
     * The prefix is added before trim, so only trailing spaces of the argument are removed:
     * regexKey(" a ") gives "regex: a". The same holds for categoryKey and scoreKey.
     */
    public static String regexKey(final String regex)
    {
        return ("regex:" + regex).trim();
    }

    /**
     * Produces the pseudo-number under which category filter rules are stored and looked up with
     * findTelnoPolicy.
     */
    public static String categoryKey(final String cat)
    {
        return ("rep-category:" + cat).trim();
    }

    /**
     * Produces the pseudo-number under which score filter rules are stored. scoreFilterReason
     * passes it the integer urep value as text, for example "rep-score:-4".
     */
    public static String scoreKey(final String rating)
    {
        return ("rep-score:" + rating).trim();
    }

    /**
     * Fetches page arguments (0, -1) from the database. What -1 means is up to
     * CallControlDatabase.
     */
    public static String getRecentCallLogs()
    {
        return getCallLogsPage(0, -1);
    }

    public static String getCallLogsForTelno(final String telno, int month)
    {
        // Arrays.toString renders the rows as "[a, b, ...]" using each element's toString.
        return Arrays.toString(CallControlDatabase.getInstance().getCallLogsForTelno(telno, month).toArray());
    }

    public static String getCallLogsPage(int pageNumber, int pageIndex)
    {
        return Arrays.toString(CallControlDatabase.getInstance().getCallLogs(pageNumber, pageIndex).toArray());
    }

    public static int getCallLogTotal()
    {
        return CallControlDatabase.getCallLogTotal();
    }

    /**
     * Candidates are added in the order telno, regex, score, category. pickHighestScore only
     * replaces on a strictly greater score, so on a tie the earlier candidate wins: an
     * exact-number entry beats a regex entry with the same score. Example: an ALLOW category rule
     * (60) against a BLOCK regex rule in group "AREA_CODE" (65) gives BLOCK.
     */
    public static PolicyAndReason getMostRestrictivePolicy(final boolean isIncoming, final String telno,
                                                           final String reputationJsonParam)
    {
        Logger.info("hs/cc/utls/", "getMostRestrictive " + reputationJsonParam);
        // If there is no telno there is no policy!
        if (TextUtils.isEmpty(telno)) {
            Logger.warn("hs/cc/utls/", "Empty telno");
            return emptyPolicyReason();
        }
        final PolicyAndReason telnoPolicy = telnoPolicyReason(telno);

        if (isFilterBypassed(telno, isIncoming)) {
            return telnoPolicy;
        }

        ArrayList<PolicyAndReason> policyList = new ArrayList<PolicyAndReason>();

        Logger.info("hs/cc/utls/", "Add telno-policy: " + telnoPolicy);
        policyList.add(telnoPolicy);

        PolicyAndReason regexPolicyAndReason = regexReason(telno);
        Logger.info("hs/cc/utls/", "Add regex-policy: " + regexPolicyAndReason);
        policyList.add(regexPolicyAndReason);

        // Do we have an override?
        String reputationJson = reputationJsonParam;
        // The hooks may be absent. When they say to ignore reputation for this number, the JSON is
        // dropped, so both reputation filters return null and only the telno and regex entries
        // compete.
        ReputationChecker hooks = ShellService.getHooks();
        if(hooks != null && hooks.shouldIgnoreReputation(telno)) {
            reputationJson = null;
        }

        final PolicyAndReason repScorePolicy = scoreFilterReason(reputationJson);
        if (repScorePolicy != null) {
            Logger.info("hs/cc/utls/", "Add rep-score-policy: " + repScorePolicy);
            policyList.add(repScorePolicy);
        }

        final PolicyAndReason repCatPolicy = categoryFilterReason(reputationJson);
        if (repCatPolicy != null) {
            Logger.info("hs/cc/utls/", "Add rep-cat-policy: " + repCatPolicy);
            policyList.add(repCatPolicy);
        }

        return pickHighestScore(policyList);
    }

    public static List<CallControlPolicyManager.CallPolicy> getPolicyList(final String telno)
    {
        return CallControlDatabase.getInstance().getPolicies(telno);
    }

    /**
     * The number is normalized before lookup, and an empty result gives null, which becomes a NONE
     * entry. The reputation filters also send their "rep-score:" and "rep-category:" keys through
     * here, so those keys pass through normalizeTelno too.
     */
    public static CallControlPolicyManager.CallPolicy findTelnoPolicy(final String telno)
    {
        final String normalizedTelno = normalizeTelno(telno);
        if (TextUtils.isEmpty(normalizedTelno)) {
            return null;
        }
        return CallControlDatabase.getInstance().findTelnoPolicy(normalizedTelno);
    }

    /**
     * Unlike findTelnoPolicy, emptiness is tested before normalizing, and the normalized value
     * goes to the database even if it is empty.
     */
    public static CallControlPolicyManager.CallPolicy findRegexPolicy(final String telno)
    {
        CallControlPolicyManager.CallPolicy result = null;
        if (!TextUtils.isEmpty(telno)) {
            final String normalizedTelno = normalizeTelno(telno);
            result = CallControlDatabase.getInstance().findRegexPolicy(normalizedTelno);
        }
        return result;
    }

    public static synchronized boolean isBlockingEnabled()
    {
        return blockingEnabled;
    }

    /**
     * The first element is taken whatever its score, even -1; after that a later element replaces
     * it only with a strictly higher score. An empty list returns null, but
     * getMostRestrictivePolicy always passes at least two entries. Example: scores [-1, 90, 90]
     * keep the second entry.
     */
    private static PolicyAndReason pickHighestScore(final ArrayList<PolicyAndReason> list)
    {
        PolicyAndReason best = null;
        int bestScore = -1;

        for (PolicyAndReason policyAndReason : list) {
            if (best == null) {
                best = policyAndReason;
                bestScore = best.getScore();
            } else {
                final int score = policyAndReason.getScore();
                if (score > bestScore) {
                    best = policyAndReason;
                    bestScore = score;
                }
            }
        }

        return best;
    }

    private static PolicyAndReason regexReason(final String telno)
    {
        CallControlPolicyManager.CallPolicy policy = findRegexPolicy(telno);
        return new PolicyAndReason(policy, PolicyAndReason.Reason.Regex);
    }

    /**
     * Returns null, rather than a NONE entry, when the JSON is empty, has no "ucat" key, has no
     * matching rule, or fails to parse. The caller then leaves it out of the candidate list.
     */
    private static PolicyAndReason categoryFilterReason(final String reputationJson)
    {
        PolicyAndReason pr = null;;

        if (!TextUtils.isEmpty(reputationJson)) {
            try {
                JSONObject obj = new JSONObject(reputationJson);
                if (obj.has("ucat")) {
                    Logger.info("hs/cc/utls/", "Checking for category filtering.");
                    // The category string is turned into a "rep-category:" key and looked up like
                    // a phone number.
                    final CallControlPolicyManager.CallPolicy policy = findTelnoPolicy(categoryKey(obj.getString("ucat")));
                    Logger.info("hs/cc/utls/", "Category filter: " + categoryKey(obj.getString("ucat")) + ", policy: " + policy);
                    if (policy != null) {
                        pr = new PolicyAndReason(policy, PolicyAndReason.Reason.CategoryFilter);
                    }
                }
            }
            catch (JSONException e)
            {
                Logger.logException("hs/cc/utls/", "Couldn't parse reputation_json.", e);
            }
        }
        return pr;
    }

    /**
     * Same contract as categoryFilterReason, keyed on "urep". A value that getInt cannot read as
     * an integer raises JSONException, which is logged, and null is returned.
     */
    private static PolicyAndReason scoreFilterReason(String reputationJson)
    {
        PolicyAndReason pr = null;;

        if (!TextUtils.isEmpty(reputationJson)) {
            try {
                JSONObject obj = new JSONObject(reputationJson);
                if (obj.has("urep")) {
                    Logger.info("hs/cc/utls/", "Checking for score filtering.");
                    final CallControlPolicyManager.CallPolicy policy = findTelnoPolicy(scoreKey(String.valueOf(obj.getInt("urep"))));
                    Logger.info("hs/cc/utls/", "Score filter: " + scoreKey(String.valueOf(obj.getInt("urep"))) + ", policy: " + policy);
                    if (policy != null) {
                        pr = new PolicyAndReason(policy, PolicyAndReason.Reason.ScoreFilter);
                    }
                }
            }
            catch (JSONException e)
            {
                Logger.logException("hs/cc/utls/", "Couldn't parse reputation_json.", e);
            }
        }
        return pr;
    }

    /**
     * The script URI and arguments travel to CallControlScriptService as Bundle extras under the
     * keys "script-uri" and "script-args".
     */
    private static void startScriptService(final Context context, final String uri, final String[] args)
    {
        Intent intent = new Intent(context, CallControlScriptService.class);
        Bundle bundle = new Bundle();
        bundle.putString("script-uri", uri);
        bundle.putStringArray("script-args", args);
        intent.putExtras(bundle);
        ServiceLauncher.startService(context, intent);
    }

    /**
     * Pairs a policy with the source that produced it, so the two can be ranked by getScore. The
     * group and telno fields are package-visible and read directly by processIncomingCall.
     */
    public static class PolicyAndReason
    {
        String group;
        String telno;

        /**
         * Each constant's description is also its toString. That string is the key
         * getOverrideScore uses to find reason entries in the override JSON, for example
         * "regular-expression".
         */
        public enum Reason
        {
            Telno("telno"),
            ScoreFilter("score-filter"),
            CategoryFilter("category-filter"),
            Regex("regular-expression"),
            None("none");

            private final String mDescription;

            Reason(String desc)
            {
                mDescription = desc;
            }

            public String getDescription()
            {
                return mDescription;
            }

            public String toString()
            {
                return getDescription();
            }
        }

        CallControlPolicyManager.Policy policy;
        Reason reason;

        PolicyAndReason()
        {
            this(null);
        }

        PolicyAndReason(CallControlPolicyManager.CallPolicy callPolicy)
        {
            this(callPolicy, null);
        }

        /**
         * Only the rule's incoming policy is taken, whatever the call direction. A null rule gives
         * NONE/None and leaves telno and group null, and a null reason with a real rule becomes
         * None.
         */
        PolicyAndReason(CallControlPolicyManager.CallPolicy callPolicy, Reason reason)
        {
            if (callPolicy == null) {
                setPolicy(CallControlPolicyManager.Policy.NONE);
                setReason(Reason.None);
            } else {
                setPolicy(callPolicy.getIncomingPolicy());
                setReason(reason == null ? Reason.None : reason);
                setTelno(callPolicy.getTelno());
                setGroup(callPolicy.getGroup());
            }
        }

        public CallControlPolicyManager.Policy getPolicy()
        {
            return policy;
        }

        /**
         * Returns -1 when the reason or policy is null, and also for any pair the switches do not
         * cover, such as NONE or reason None, so those entries lose to any matched rule. A
         * positive override score replaces the built-in table. In the table, ALLOW ranks above
         * BLOCK for the same source, but a more specific BLOCK can beat a less specific ALLOW:
         * BLOCK by Telno (90) beats ALLOW by Regex (95 or 75)? No: 90 beats 75 but not 95.
         */
        public int getScore()
        {
            int score = -1;

            if (reason != null && policy != null) {

                int overrideScore = CallControlModule.policyOverrideScores.getOverrideScore(policy, reason, group);

                if (overrideScore > 0) {
                    Logger.info("hs/cc/utls/", "policy: " + policy + ", reason: " + reason + ", group: " + group + " override-score: " + overrideScore);
                    return overrideScore;
                }

                switch (policy) {
                    case ALLOW: {
                        switch (reason) {
                            case Telno:
                                score = 100;
                                break;
                            case Regex:
                                // Regex rules in the "NEIGHBORHOOD" or "AREA_CODE" groups rank
                                // lower than other regex rules: 75 versus 95 here, and 65 versus
                                // 85 for BLOCK.
                                score = "NEIGHBORHOOD".equals(group) || "AREA_CODE".equals(group) ? 75 : 95;
                                break;
                            case ScoreFilter:
                                score = 80;
                                break;
                            case CategoryFilter:
                                score = 60;
                                break;
                        }
                        break;
                    }
                    case BLOCK: {
                        switch (reason) {
                            case Telno:
                                score = 90;
                                break;
                            case Regex:
                                score = "NEIGHBORHOOD".equals(group) || "AREA_CODE".equals(group) ? 65 : 85;
                                break;
                            case ScoreFilter:
                                score = 70;
                                break;
                            case CategoryFilter:
                                score = 50;
                                break;
                        }
                        break;
                    }
                    case WARN: {
                        switch (reason) {
                            case Telno:
                                score = 45;
                                break;
                            case Regex:
                                score = 43;
                                break;
                            case ScoreFilter:
                                score = 40;
                                break;
                            case CategoryFilter:
                                score = 35;
                                break;
                        }
                        break;
                    }
                    case NATIVE: {
                        switch (reason) {
                            case Telno:
                                score = 30;
                                break;
                            case Regex:
                                score = 27;
                                break;
                            case ScoreFilter:
                                score = 25;
                                break;
                            case CategoryFilter:
                                score = 20;
                                break;
                        }
                        break;
                    }
                    case DEFAULT:
                        switch (reason) {
                            case Telno:
                                score = 15;
                                break;
                            case Regex:
                                score = 12;
                                break;
                            case ScoreFilter:
                                score = 10;
                                break;
                            case CategoryFilter:
                                score = 5;
                                break;
                        }
                        break;
                }

                Logger.info("hs/cc/utls/", "Computed score (" + score + ") for PolicyAndReason: " + this);
            }

            return score;
        }

        public Reason getReason()
        {
            return reason;
        }

        public void setGroup(String group)
        {
            this.group = group;
        }

        public void setTelno(String telno)
        {
            this.telno = telno;
        }

        public void setPolicy(CallControlPolicyManager.Policy policy)
        {
            this.policy = policy;
        }

        public void setReason(Reason reason)
        {
            this.reason = reason;
        }

        /**
         * Unlike toString, this adds the rule's telno as "label" and writes the string forms. Any
         * exception, such as from a null policy or reason, is logged, and the partly filled object
         * is returned.
         */
        public String toJson()
        {
            JSONObject obj = new JSONObject();
            try {
                obj.put("policy", policy.toString());
                obj.put("reason", reason.toString());
                obj.put("label", telno);
                obj.put("group", group);
            } catch (Exception e) {
                Logger.logException("hs/cc/utls/", "Error creating PolicyAndReason JSON", e);
            }
            return obj.toString();
        }

        /**
         * JSONObject.put with a null value removes the key, so a null group is simply missing from
         * the output.
         */
        public String toString()
        {
            JSONObject obj = new JSONObject();
            try {
                obj.put("policy", policy);
                obj.put("reason", reason);
                obj.put("group", group);
            } catch (Exception e) {
                Logger.logException("hs/cc/utls/", "Error creating PolicyAndReason JSON", e);
            }
            return obj.toString();
        }

        /**
         * Holds optional score overrides as JSON in the shape policy, then reason, then either a
         * number or a group-to-number map. The object is never null after construction: bad JSON
         * falls back to an empty object.
         */
        public static class OverrideScores
        {
            JSONObject scores;

            OverrideScores()
            {
                reset();
            }

            OverrideScores(String scoreString)
            {
                try {
                    scores = new JSONObject(scoreString);
                } catch (JSONException e) {
                    Logger.warn("hs/cc/utls/", "PolicyOverrideScores: " + e);
                    reset();
                }
            }

            void reset()
            {
                scores = new JSONObject();
                Logger.debug("hs/cc/utls/", "We have just destroyed the object");
            }

            /**
             * Looks up the policy's string form, then the reason's description. A number found
             * directly there applies to every group: {"<policy>": {"score-filter": 88}} gives 88.
             * If an object is found there, the group is used as key, with "ABSENT" for a null
             * group: {"<policy>": {"regular-expression": {"AREA_CODE": 99}}} gives 99 for
             * AREA_CODE. Zero, negative or non-numeric values count as -1, meaning no override.
             */
            public int getOverrideScore(final CallControlPolicyManager.Policy policy,
                                        final Reason reason,
                                        final String group)
            {
                int ret = -1;

                if (policy == null) {
                    Logger.warn("hs/cc/utls/", "Null policy should not happen");
                    return ret;
                }

                // {
                //   "policy" : {
                //        "reason" : { "type" : value }
                //      }
                //  }

                JSONObject policyObj = null;

                if (scores.has(policy.toString())) {
                    policyObj = scores.optJSONObject(policy.toString());
                }

                Logger.info("hs/cc/utls/", "policy-object: " + policyObj);

                if (policyObj == null) {
                    return ret;
                }
                if (reason == null) {
                    return ret;
                }

                JSONObject reasonObj = null;

                if (policyObj.has(reason.toString())) {
                    Logger.info("hs/cc/utls/", "Found override reason-object: " + policyObj.optString(reason.toString()));
                    reasonObj = policyObj.optJSONObject(reason.toString());
                }

                if (reasonObj == null) {
                    // optInt falls back to -1 when the reason key holds something that is neither
                    // an object nor a number.
                    ret = policyObj.optInt(reason.toString(), ret);
                    if (ret > 0) {
                        Logger.info("hs/cc/utls/", "override-score[" + policy + "][" + reason + "] = " + ret);
                    } else {
                        ret = -1; // Consider anything else non-usable
                    }
                    return ret;
                }

                String groupStr = "ABSENT";
                if (group != null) {
                    groupStr = group;
                }

                // Second level:
                if (reasonObj.has(groupStr)) {
                    ret = reasonObj.optInt(groupStr, ret);
                    if (ret > 0) {
                        Logger.info("hs/cc/utls/", "override-score[" + policy + "][" + reason + "][" + groupStr + "] = " + ret);
                        return ret;
                    }
                }
                Logger.info("hs/cc/utls/", "Nothing found in JSON: " + this.toPrettyString());
                return -1;
            }

            /**
             * Falls back to the compact form from StringUtils when indented output throws.
             */
            public String toPrettyString()
            {
                try {
                    return this.scores.toString(4); // beautify, indent factor
                } catch (JSONException e) {
                    Logger.warn("hs/cc/utls/", "Problem with indent: " + e);
                    return StringUtils.jsonToString(scores);
                }
            }

            public String toString()
            {
                return StringUtils.jsonToString(scores);
            }
        }
    }
}
