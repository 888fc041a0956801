package com.talmelix.hs.client.modules.callcontrol;

public class CallControlProcessScript {

  public static enum CallType {
    INCOMING("incoming"), OUTGOING("outgoing");

    private final String mType;

    CallType(String type) {
      this.mType = type;
    }

    @Override
    public String toString() {
      return mType;
    }
  };

  public static String[] buildArgs(CallType callType, String telno,
      String outcome, long timestamp, String policyName, String policyGroup, String extraData, String scriptArg) {
    return new String[] { callType.toString(), telno, outcome,
        String.valueOf(timestamp), policyName, policyGroup, extraData, scriptArg };
  }

  public static class ScriptArgs {
    private CallType callType;
    private String telno;
    private String outcome;
    private long timestamp;
    private String policyName;
    private String policyGroup;
    private String extraData;
    private String scriptArg;

    public String getExtraData() {
      return extraData;
    }

    public CallType getCallType() {
      return callType;
    }

    public String getScriptArg() {
      return scriptArg;
    }

    public String getPolicyName() {
      return policyName;
    }

    public String getPolicyGroup() {
      return policyGroup;
    }

    public String getTelno() {
      return telno;
    }

    public String getOutcome() {
      return outcome;
    }

    public long getTimestamp() {
      return timestamp;
    }

    public String[] toArgs() {
      return CallControlProcessScript.buildArgs(this.callType, this.telno,
          this.outcome, this.timestamp, this.policyName, this.policyGroup, this.extraData, this.scriptArg);
    }

    public static class ScriptArgsBuilder {

      ScriptArgs args = new ScriptArgs();

      public ScriptArgs build() {
        if ((args.telno == null) || (args.telno.trim().length() == 0)) {
          throw new RuntimeException(
              "Can't build Process Script Arguments with null/empty telno!");
        }

        return args;
      }

      public ScriptArgsBuilder setCallType(CallType callType) {
        args.callType = callType;

        return this;
      }

      public ScriptArgsBuilder setScriptArg(String scriptArg) {
        args.scriptArg = scriptArg;

        return this;
      }

      public ScriptArgsBuilder setPolicyName(String policyName) {
        args.policyName = policyName;

        return this;
      }

      public ScriptArgsBuilder setPolicyGroup(String policyGroup) {
        args.policyGroup = policyGroup;

        return this;
      }

      /** Why the call got its outcome; it travels as the arguments' extra data. */
      public ScriptArgsBuilder setReason(String reason) {
        args.extraData = reason;

        return this;
      }

      public ScriptArgsBuilder setOutcome(String outcome) {
        args.outcome = outcome;

        return this;
      }

      public ScriptArgsBuilder setTelno(String telno) {
        args.telno = telno;

        return this;
      }

      public ScriptArgsBuilder setTimestamp(long timestamp) {
        args.timestamp = timestamp;

        return this;
      }
    }
  }

}
