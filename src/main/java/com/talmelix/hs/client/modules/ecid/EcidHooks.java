package com.talmelix.hs.client.modules.ecid;

import com.talmelix.hs.client.backend.ReputationChecker;

/** The shell's hooks with caller ID: the reputation of a friends-and-family number is ignored too. */
final class EcidHooks extends ReputationChecker {
    @Override
    public boolean shouldIgnoreReputation(String telno) {
        return super.shouldIgnoreReputation(telno) || EcidCache.getInstance().isFriend(telno);
    }
}
