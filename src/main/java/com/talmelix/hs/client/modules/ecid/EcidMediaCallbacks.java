/*
 * Answers the media helper's call and SMS lookups by delegating to EcidContentProvider, always
 * passing true as the third argument of the SMS cache query, and reports a subscription from
 * EcidModule's mode.
 */
package com.talmelix.hs.client.modules.ecid;

import android.database.Cursor;

import com.talmelix.hs.client.modules.ecidbase.EcidMediaHelper;

/** The caller-ID lookups the provider's external queries are answered with. */
final class EcidMediaCallbacks implements EcidMediaHelper.Callbacks {
    @Override
    public Cursor lookupCall(String telno, String[] args, boolean autoClean) {
        return EcidContentProvider.lookupCallerInfo(telno, args, autoClean);
    }

    @Override
    public Cursor lookupSms(String telno, String[] args) {
        return EcidContentProvider.querySmsCache(telno, args, true);
    }

    @Override
    public boolean isSubscribed() {
        // Only mode 2 counts.
        return EcidModule.mode == 2;
    }
}
