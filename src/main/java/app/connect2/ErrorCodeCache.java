/*
 * Caches, per minimum Play Services APK version, the result of checking that version against the
 * device, so repeated checks for the same client need no new availability query. resolveErrorCode
 * reads the cache first, then reuses a success already recorded for a higher version, and only
 * then asks the PlayServicesAvailability instance. The levels map is the shared state; clear()
 * resets it so the next resolve queries again.
 */
package app.connect2;

import android.content.Context;
import android.util.SparseIntArray;

import app.codec.PlayServicesAvailability;

public final class ErrorCodeCache {
    public PlayServicesAvailability availability;
    /**
     * Maps a minimum APK version to its resolved code; 0 marks a success and is the value the
     * reuse scan looks for.
     */
    public final SparseIntArray levels = new SparseIntArray();

    public ErrorCodeCache(PlayServicesAvailability svcAvail) {
        Preconditions.checkNotNull(svcAvail);
        availability = svcAvail;
    }

    public final int resolveErrorCode(Context context, com.google.android.gms.common.api.Api.Client connectionResult) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(connectionResult);

        int code = 0;
        // A client that does not require Play Services resolves to 0 without touching the cache.
        if (connectionResult.requiresGooglePlayServices()) {
            int errorCode = connectionResult.getMinApkVersion();
            int cached = getErrorCode(context, errorCode);
            if (cached == -1) {
                int result = -1;

                // Scan existing cache entries for a compatible level
                int i = 0;
                while (true) {
                    if (i >= levels.size()) {
                        break;
                    }
                    int k = levels.keyAt(i);
                    // A success recorded for a strictly higher version implies this lower one is
                    // satisfied too; e.g. with {12000000: 0} cached, a request for 11000000 yields
                    // 0 without querying availability.
                    if (k > errorCode && levels.get(k) == 0) {
                        result = 0;
                        break;
                    }
                    i++;
                }

                if (result == -1) {
                    result = availability.getErrorCodeFor(context, errorCode);
                }

                // Every miss is stored, including failures, so the same version is never queried
                // twice until clear() runs.
                levels.put(errorCode, result);
                cached = result;
            }
            code = cached;
        }
        return code;
    }

    public final int getErrorCode(Context context, int errorCode) {
        // The context is not used; returns -1 when the version has never been resolved.
        return levels.get(errorCode, -1);
    }

    public final void clear() {
        levels.clear();
    }
}
