package com.talmelix.hs.client.modules.ecid;

import android.database.Cursor;

import com.talmelix.hs.client.modules.cityid.CityIdLookup;

/**
 * The phone's lookup of the sender of an SMS: answered from the cached SMS lookup (else the
 * branding known for the number); a miss starts a lookup on a licensed device.
 */
final class SmsLookup {
    private final int flags;
    private final String telno, text;

    SmsLookup(int flags, String telno, String text) {
        this.flags = flags;
        this.telno = telno;
        this.text = text;
    }

    static Object run(SmsLookup lookup) {
        EcidCache cache = EcidCache.getInstance();
        CallerInfo ci = cache.getSmsCallerInfo(lookup.telno);
        if (ci == null) LookupHandler.lookupSms(lookup.telno);
        return packCachedResult(cache, lookup.telno, CidLookupCache.lookupCityId(lookup.telno, lookup.flags), ci,
                ci == null, false);
    }

    /** The answer row for a cached SMS lookup; without one, a record from the number's branding if asked. */
    static Cursor packCachedResult(EcidCache cache, String telno, CityIdLookup.CityIdLookupResult city, CallerInfo ci,
                                   boolean createBranding, boolean autoClean) {
        if (ci == null && createBranding) {
            EcidCache.BrandingEntry b = EcidCache.findBrandingEntry(telno);
            if (b != null && !b.name.isEmpty()) {
                ci = new CallerInfo(-1, telno);
                ci.callerName = b.name;
                ci.isFinal = false;
            }
        }
        String image = ci == null ? null : ci.getPictureData(EcidModule.disablePictures, cache.isPictureHidden(ci));
        return EcidContentProvider.packCallerInfoForLookup2(cache, telno, city, ci, image, autoClean);
    }

    @Override
    public String toString() {
        return telno + " flags=" + flags + (text == null ? "" : " text=" + text);
    }
}
