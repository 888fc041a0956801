package com.talmelix.hs.client.modules.ecid;

import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.modules.ecidbase.EcidBaseHelper;
import com.talmelix.hs.client.utils.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The in-call lookup gate. A SIP row push closes it while it parses the caller's data and opens it
 * once the provisional row is published, so an in-call lookup from the phone waits for the row
 * instead of answering without it.
 */
final class CacheGate {
    private static final String TAG = "hs/modules/ecid/gate";

    private CacheGate() {
    }

    /** A gate that can be closed and opened again; waiters pass when it is open. */
    static final class Gate {
        private boolean open = true;

        synchronized void close() {
            open = false;
        }

        synchronized void open() {
            open = true;
            notifyAll();
        }

        /** Waits up to ms for the gate to be open; whether it is. */
        synchronized boolean await(long ms) throws InterruptedException {
            long end = System.currentTimeMillis() + ms;
            for (long left = ms; !open && left > 0; left = end - System.currentTimeMillis()) wait(left);
            return open;
        }
    }

    static final Gate gate = new Gate();

    /** The row the last SIP push published for the call in progress, and when. */
    private static volatile CallerInfo provisional;

    static void setProvisionalRow(CallerInfo row) {
        provisional = row;
        CallStateTracker.updateIncall(row);
    }

    /** The published row of a number, or null. */
    static CallerInfo provisionalRow(String telno) {
        CallerInfo row = provisional;
        return row != null && telno != null && telno.equals(row.telno) ? row : null;
    }

    /** Ends the push without (null) or with a row. */
    static void finish(CallerInfo row) {
        provisional = row;
    }

    /** Fetches the logo of the caller's branding, for the provider's branding-logo path. */
    static void notifyBranding(final String telno) {
        final EcidBaseHelper.BrandingInfo branding = EcidCache.getInstance().getBrandingInfo(telno);
        final String logo = branding == null ? null : branding.logo();
        if (logo == null) return;
        ShellApplication.getExecutor().execute(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(logo).openConnection();
                try (InputStream in = c.getInputStream()) {
                    if (c.getResponseCode() / 100 == 2) EcidCache.getInstance().exposeDrawable("branding-" + telno, in);
                } finally {
                    c.disconnect();
                }
            } catch (Exception e) {
                Logger.warn(TAG, "Branding logo " + logo + ": " + e);
            }
        });
    }

    /** A picture request of a push failed: the row stays without its picture. */
    static void onPicNotify(String requestId, String errcode, String errname) {
        Logger.warn(TAG, "Picture " + requestId + " failed: " + errcode + " " + errname);
        CallerInfo row = provisional;
        if (row != null && requestId != null && requestId.equalsIgnoreCase(row.picId)) {
            row.picturePath = null;
            CallStateTracker.updateIncall(row);
        }
    }
}
