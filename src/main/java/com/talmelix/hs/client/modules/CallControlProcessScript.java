package com.talmelix.hs.client.modules;

public class CallControlProcessScript {
    public enum CallType {
        INCOMING("incoming"), OUTGOING("outgoing");

        private final String mType;

        CallType(String type) {
            mType = type;
        }

        @Override
        public String toString() {
            return mType;
        }
    }
    
    public enum Result {
        ALLOWED("allowed"), BLOCKED("blocked"), CANTBLOCKCALLWAIT("cant_block_call_wait"), DEFAULT("default"), 
        WARN("warn"), NOPOLICY("no_policy"), FILTER("filter"), REGEX("regex)");

        private String mResult;

        Result(String result) {
            mResult = result;
        }

        @Override
        public String toString() {
            return mResult;
        }
    }
    
    public static class Builder {
        private CallType callType;
        private Result result;
        private String telno;
        
        public void setCallType(CallType callType) {
            this.callType = callType;
        }
        
        public void setResult(Result result) {
            this.result = result;
        }
        
        public void setTelno(String telno) {
            this.telno = telno;
        }
        
        public String[] build() {
            return toScriptArgs(callType, telno, result);
        }
    }

    public static String[] toScriptArgs(CallType callType, String telno, Result result) {
        return new String[]{callType.toString(), telno, result.toString()};
    }
}
