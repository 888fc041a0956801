package com.talmelix.hs.client.modules.callmonitor;

/**
 * The "call-monitor-*" settings: whether the monitor runs ("true"), the script to run, and at
 * which moments of a call ("true" each): when it rings, when it begins, when it ends.
 */
final class CallMonitorConfig {
    private String enabled, script, whenRing, whenBegin, whenEnd;

    synchronized void setEnabled(String value) {
        enabled = value;
    }

    synchronized void setScript(String value) {
        script = value;
    }

    synchronized void setWhenRing(String value) {
        whenRing = value;
    }

    synchronized void setWhenBegin(String value) {
        whenBegin = value;
    }

    synchronized void setWhenEnd(String value) {
        whenEnd = value;
    }

    synchronized boolean isEnabled() {
        return "true".equals(enabled) && script != null;
    }

    synchronized String getScript() {
        return script;
    }

    /** Whether the script runs at this moment of a call. */
    synchronized boolean runsAt(CallDetails.Phase phase) {
        switch (phase) {
            case RING_BEGIN: return "true".equals(whenRing);
            case CALL_BEGIN: return "true".equals(whenBegin);
            case CALL_END: return "true".equals(whenEnd);
            default: return false;
        }
    }

    synchronized boolean isEmpty() {
        return enabled == null && script == null && whenRing == null && whenBegin == null && whenEnd == null;
    }

    @Override
    public synchronized String toString() {
        return "{enabled=" + enabled + ", script=" + script + ", ring=" + whenRing + ", begin=" + whenBegin + ", end=" + whenEnd + "}";
    }
}
