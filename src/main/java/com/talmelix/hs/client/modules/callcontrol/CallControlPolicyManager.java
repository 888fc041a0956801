package com.talmelix.hs.client.modules.callcontrol;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.utils.StringUtils;

import org.json.JSONObject;

public class CallControlPolicyManager {

  private static final boolean DEBUG = BuildConfig2.DEBUG;

  // Call Control Policies
  public static enum Policy {
    ALLOW("allow"),
    BLOCK("block"),
    WARN("warn"),
    NATIVE("native"),
    DEFAULT("default"),
    NONE("none");

    private String mPolicy;

    private Policy(String policy) {
      mPolicy = policy;
    }

    // NONE is not matched and yields null
    public static Policy toPolicy(String policy) {
      Policy result = null;

      if (BLOCK.toString().equalsIgnoreCase(policy)) {
        result = BLOCK;
      } else if (WARN.toString().equalsIgnoreCase(policy)) {
        result = WARN;
      } else if (ALLOW.toString().equalsIgnoreCase(policy)) {
        result = ALLOW;
      } else if (NATIVE.toString().equalsIgnoreCase(policy)) {
        result = NATIVE;
      } else if (DEFAULT.toString().equalsIgnoreCase(policy)) {
        result = DEFAULT;
      } else {
        result = null;
      }

      return result;
    }

    @Override
    public String toString() {
      return mPolicy;
    }
  }

  public static class CallPolicy {
    private String telno;
    private int type;
    private String group;
    private Policy incomingPolicy;
    private Policy outgoingPolicy;
    private boolean userUpdateable;
    private long timestamp;

    private String extraData;
    private JSONObject stats;

    public CallPolicy(String telno, int type, String group, Policy incoming, Policy outgoing, boolean updateable,
        String extraData, long timestamp) {
      super();
      this.telno = telno;
      this.type = type;
      this.group = group;
      this.incomingPolicy = incoming;
      this.outgoingPolicy = outgoing;
      this.userUpdateable = updateable;
      this.extraData = extraData;
      this.timestamp = timestamp;

      if (!ensureStats()) {
        serializeExtraData();
      }
    }

    private void serializeExtraData() {
      // Create extra data section

      // Load json
      stats = createDefaultStatsJson();

      // Serialize object
      extraData = stats.toString();
    }

    private boolean ensureStats() {
      boolean result = false;

      if (stats != null) {
        result = true;
      } else {
        // Deserialize data section

        if (TextUtils.isEmpty(extraData)) {
          result = false;
        } else {

          try {
            stats = new JSONObject(extraData);
          } catch (Exception e) {
            Logger.exception("hs/cc/ccpm/",
                "Malformed Call Policy extra data string.  Can't parse into JSON.", e);
          }

          // Assume default stats for now
          result = true;
        }
      }

      return result;
    }

    public int resetIncomingBlockCount() {
      return setIncomingBlockCount(0);
    }

    public int resetOutgoingBlockCount() {
      return setOutgoingBlockCount(0);
    }

    public Policy getIncomingPolicy() {
      return incomingPolicy;
    }

    public Policy getOutgoingPolicy() {
      return outgoingPolicy;
    }

    public int incrementOutgoingBlockCount() {
      int result = getOutgoingBlockCount();

      if (result == -1) {
        // Couldn't get the count/error

      } else {
        result = setOutgoingBlockCount(result + 1);
      }

      return result;
    }

    @JavascriptInterface
    public String getExtraDataString() {
      return extraData;
    }

    @JavascriptInterface
    public String getGroup() {
      return group;
    }

    @JavascriptInterface
    public int getIncomingBlockCount() {
      int result = -1;

      if (incomingPolicy != Policy.BLOCK) {
        result = -1;
      } else {
        try {
          result = stats.getJSONObject("stats").getInt("in_count");
        } catch (Exception e) {
          Logger.exception("hs/cc/ccpm/",
              "JSON Exception retreiving incoming block count.", e);
        }
      }

      return result;
    }

    @JavascriptInterface
    public String getIncomingPolicyName() {
      return String.valueOf(incomingPolicy);
    }

    @JavascriptInterface
    public int getOutgoingBlockCount() {
      int result = -1;

      if (outgoingPolicy != Policy.BLOCK) {
        result = -1;
      } else {
        try {
          result = stats.getJSONObject("stats").getInt("out_count");
        } catch (Exception e) {
          Logger.exception("hs/cc/ccpm/",
              "JSON Exception retreiving outgoing block count.", e);
        }
      }

      return result;
    }

    @JavascriptInterface
    public String getOutgoingPolicyName() {
      return String.valueOf(outgoingPolicy);
    }

    @JavascriptInterface
    public String getTelno() {
      return telno;
    }

    @JavascriptInterface
    public int getType() {
      return type;
    }

    // Returns the previous count, or -1 on error
    public int setIncomingBlockCount(int val) {
      int result = getIncomingBlockCount();

      if (result == -1) {
        // Couldn't get the count/error
      } else if (result == val) {
        // Don't need to change, it's already correct
      } else {
        try {
          JSONObject statsJSON = stats.getJSONObject("stats");
          statsJSON.put("in_count", val);
          stats.put("stats", statsJSON);

          // Update extra data string
          extraData = stats.toString();
        } catch (Exception e) {
          // Updating blocked count failed
          result = -1;
          Logger.exception(
              "hs/cc/ccpm/", "JSON Exception clearing incoming block count", e);
        }
      }

      return result;
    }

    // Returns the previous count, or -1 on error
    public int setOutgoingBlockCount(int val) {
      int result = getOutgoingBlockCount();

      if (result == -1) {
        // Couldn't get the count/error
      } else if (result == val) {
        // Don't need to change, it's already correct
      } else {
        try {
          JSONObject statsJSON = stats.getJSONObject("stats");
          statsJSON.put("out_count", val);
          stats.put("stats", statsJSON);

          // Update extra data string
          extraData = stats.toString();
        } catch (Exception e) {
          // Updating blocked count failed
          result = -1;
          Logger.exception(
              "hs/cc/ccpm/", "JSON Exception clearing incoming block count", e);
        }
      }

      return result;
    }

    @JavascriptInterface
    public boolean isUserUpdateable() {
      return userUpdateable;
    }

    @JavascriptInterface
    public long save() {
      return CallControlDatabase.getInstance().savePolicy(this);
    }

    @Override
    @JavascriptInterface
    public String toString() {
      JSONObject result = new JSONObject();

      try {
        result.put("type", type);
        result.put("group", group);
        result.put("mdn", telno);
        result.put("in", String.valueOf(incomingPolicy));
        result.put("out", String.valueOf(outgoingPolicy));
        result.put("updateable", String.valueOf(userUpdateable));
        result.put("extra_data", extraData);
        result.put("timestamp", timestamp);
      } catch (Exception e) {
        Logger.exception("hs/cc/ccpm/", "JSON marshalling failure: " + e.getMessage(),
            e);
      }

      return StringUtils.toJsonString(result);
    }
  }

  public static boolean isCallAllowed(String to) {
    CallPolicy dd = null;

    if (!TextUtils.isEmpty(to)) {
      to = CallControlUtils.normalizeTelno(to);

      dd = CallControlDatabase.getInstance().getPolicy(to);
    }

    // Check that the call is allowed
    return ((dd == null) || (Policy.BLOCK != dd.getOutgoingPolicy()));

  }

  private static JSONObject createDefaultStatsJson() {
    JSONObject result = new JSONObject();

    try {
      JSONObject statsJSON = new JSONObject();
      statsJSON.put("in_count", 0);
      statsJSON.put("out_count", 0);

      result.put("stats", statsJSON);
    } catch (Exception e) {
      Logger.exception("hs/cc/ccpm/",
          "JSON Exception while creating initialized JSON Object.", e);

      result = null;
    }

    return result;
  }

  public static boolean passesRestrictions(String from) {

    Logger.info("hs/cc/ccpm/", "Checking restrictions");
    Logger.debug("hs/cc/ccpm/", "for telno: " + from);

    return CallControlModule.isValidTelno(from);
  }

  public static Policy getIncomingPolicy(String to) {
    CallPolicy dd = null;

    if (!TextUtils.isEmpty(to)) {
      to = CallControlUtils.normalizeTelno(to);

      dd = CallControlDatabase.getInstance().getPolicy(to);
    }

    if ((dd != null)) {
      return dd.getIncomingPolicy();
    } else {
      return null;
    }
  }

  public static Policy getOutgoingPolicy(String to) {
    CallPolicy dd = null;

    if (!TextUtils.isEmpty(to)) {
      to = CallControlUtils.normalizeTelno(to);

      dd = CallControlDatabase.getInstance().getPolicy(to);
    }

    if ((dd != null)) {
      return dd.getOutgoingPolicy();
    } else {
      return null;
    }
  }

  public static String getDefaultStatsJson() {
    return createDefaultStatsJson().toString();
  }
}
