package com.talmelix.hs.client.modules.ecid;


import com.talmelix.hs.client.modules.cityid.CityIdLookup;
import com.talmelix.hs.client.modules.ecidbase.EcidBaseHelper;
import com.talmelix.hs.client.utils.Logger;

/**
 * The phone's lookup of the caller of an incoming call, with the CNAM it got from the network.
 * It waits while a SIP row push is in progress (the cache gate, up to "ecid-hipri-wait-sip"), then
 * answers from the pushed row, the cache, or else the CNAM.
 */
final class InCallLookup {
    private static final String TAG = "hs/modules/ecid/incall";
    private final int flags;
    private final String telno, cnam15;

    InCallLookup(int flags, String telno, String cnam15) {
        this.flags = flags;
        this.telno = telno;
        this.cnam15 = cnam15;
    }

    Object run() {
        CallStateTracker.addIncall(telno);
        CidLookupCache.pendingLookups.put(telno, new CidLookupCache(telno, cnam15));
        try {
            try {
                if (!CacheGate.gate.await(EcidBaseHelper.hipriWaitSip > 0 ? EcidBaseHelper.hipriWaitSip : 3000L))
                    Logger.warn(TAG, "Gate still closed, answering without the pushed row");
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            EcidCache cache = EcidCache.getInstance();
            CallerInfo row = CacheGate.provisionalRow(telno);
            if (row == null) row = cache.getCallerInfo(telno);
            if (row == null && cnam15 != null && !cnam15.trim().isEmpty()) {
                row = new CallerInfo(-1, telno);
                row.callerName = cnam15.trim();
                row.isFinal = false;
            }
            CityIdLookup.CityIdLookupResult city = CidLookupCache.lookupCityId(telno, flags);
            String image = row == null ? null : row.getPictureData(EcidModule.disablePictures, cache.isPictureHidden(row));
            return EcidContentProvider.packCallerInfo2(cache, telno, city, row, image, false);
        } finally {
            CidLookupCache.pendingLookups.remove(telno);
        }
    }

    @Override
    public String toString() {
        return telno + " cnam=" + cnam15 + " flags=" + flags;
    }
}
