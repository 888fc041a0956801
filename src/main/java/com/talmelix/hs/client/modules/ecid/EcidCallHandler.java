package com.talmelix.hs.client.modules.ecid;

import com.talmelix.hs.client.utils.Logger;

/** Ends of calls and failed in-call lookups of a capable device. */
final class EcidCallHandler {
    private EcidCallHandler() {
    }

    /** A call ended: it leaves the calls in progress and the post-call script is scheduled. */
    static void onEndOfCall(String telno) {
        synchronized (CallStateTracker.incalls) {
            CallStateTracker.incalls.remove(telno);
        }
        EcidModule.handleEndOfCall(telno);
    }

    /** An in-call lookup failed on a capable device: the caller stays shown by what the cache holds. */
    static void onFsyResult(String telno, boolean succeeded, String recipient, String annotation) {
        Logger.info("hs/modules/ecid/call", "In-call lookup failed for " + telno + " (" + annotation + ")");
        CallStateTracker.updateIncall(EcidCache.getInstance().getCallerInfo(telno));
    }
}
