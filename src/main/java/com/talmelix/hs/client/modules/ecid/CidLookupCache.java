package com.talmelix.hs.client.modules.ecid;

import com.talmelix.hs.client.modules.cityid.CityIdLookup;
import com.talmelix.hs.client.modules.cityid.CityIdModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** An in-call lookup in progress: the number and the CNAM the phone gave; the pending ones by number. */
final class CidLookupCache {
    static final Map<String, CidLookupCache> pendingLookups = new ConcurrentHashMap<>();

    final String telno;
    final String cnam15;
    final long started = System.currentTimeMillis();

    CidLookupCache(String telno, String cnam15) {
        this.telno = telno;
        this.cnam15 = cnam15;
    }

    static boolean isCallPathFreemium() {
        return CallStateTracker.isFreemiumCall();
    }

    /** Where a number is (a NOT-NANP flag, 4, looks it up by country code), or null when unknown. */
    static CityIdLookup.CityIdLookupResult lookupCityId(String telno, int flags) {
        try {
            CityIdLookup.CityIdLookupResult r = CityIdModule.lookupDetails(telno, (flags & 4) != 0 ? 2 : -1);
            return r != null && r.haveData() ? r : null;
        } catch (Exception e) {
            return null;
        }
    }
}
