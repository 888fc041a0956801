/*
 * Fetches SMS sender details from a lookup server on the shared executor and caches each reply as
 * an SMS lookup. The started flag, set by start and cleared by stop, gates every lookupSms call;
 * while offline, numbers wait in a set that onConnectivityChange replays once connected. A
 * successful fetch builds a CallerInfo, inserts or updates it in EcidCache, then runs the
 * SMS-looked-up script. The other callbacks refresh calls in progress, or notify the in-call
 * lookup URI when a shown picture arrives.
 */
package com.talmelix.hs.client.modules.ecid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.modules.ecidbase.EcidBaseHelper;
import com.talmelix.hs.client.utils.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Lookups of a licensed device. The sender of an SMS with no cached lookup is looked up at the
 * lookup server ("ecid-lookup-server-url" + "-path", given telno and target); its JSON reply
 * (cname, fname, lname, bname, picid, reputation) becomes the cached SMS lookup, after which the
 * "sms looked up" script runs. Without a network, lookups wait for it.
 */
final class LookupHandler {
    private static final String TAG = "hs/modules/ecid/lookup";
    /**
     * Read without a lock; while it is false, lookupSms drops numbers instead of queueing them.
     */
    private static volatile boolean started;
    /**
     * Numbers waiting for a network, kept in arrival order with duplicates merged; every access
     * synchronizes on the set itself.
     */
    private static final Set<String> waiting = new LinkedHashSet<>();

    private LookupHandler() {
    }

    static void start() {
        started = true;
    }

    static void stop() {
        started = false;
        synchronized (waiting) {
            waiting.clear();
        }
    }

    static void lookupSms(final String telno) {
        if (!started || TextUtils.isEmpty(telno) || TextUtils.isEmpty(EcidBaseHelper.lookupServerUrl)) return;
        // Offline numbers are only queued; lastLookupStartTime is stamped only when a fetch is
        // actually scheduled.
        if (!isConnected()) {
            synchronized (waiting) {
                waiting.add(telno);
            }
            return;
        }
        EcidModule.lastLookupStartTime = System.currentTimeMillis();
        ShellApplication.getExecutor().execute(() -> {
            JSONObject reply = fetch(telno, EcidBaseHelper.smsTarget);
            // A failed fetch leaves the cache untouched and runs no script.
            if (reply == null) return;
            CallerInfo row = new CallerInfo(-1, telno);
            row.sms = true;
            row.timestamp = System.currentTimeMillis();
            // optString with a null fallback leaves a field null when the reply lacks its key.
            row.callerName = reply.optString("cname", null);
            row.firstName = reply.optString("fname", null);
            row.lastName = reply.optString("lname", null);
            row.businessName = reply.optString("bname", null);
            row.picId = reply.optString("picid", null);
            if (reply.has("reputation")) row.reputation = new EcidBaseHelper.FreemiumInfo(reply.optString("reputation"));
            EcidCache cache = EcidCache.getInstance();
            // When insertSmsLookup reports false, the row goes to updateSmsLookup, so a repeat
            // lookup refreshes the cached one.
            if (!cache.insertSmsLookup(row)) cache.updateSmsLookup(row);
            onSmsLookup(telno, true);
        });
    }

    private static JSONObject fetch(String telno, String target) {
        try {
            String base = EcidBaseHelper.lookupServerUrl + (EcidBaseHelper.lookupServerPath == null ? "" : EcidBaseHelper.lookupServerPath);
            // Parameters follow '&' when the configured URL already carries a query, and '?'
            // otherwise; telno "+1" is sent as telno=%2B1.
            URL url = new URL(base + (base.contains("?") ? "&" : "?") + "telno=" + URLEncoder.encode(telno, "UTF-8")
                    + (target == null ? "" : "&target=" + URLEncoder.encode(target, "UTF-8")));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            try (InputStream in = c.getInputStream()) {
                // getInputStream already throws for 4xx and 5xx replies, which lands in the catch;
                // this check rejects other non-2xx codes.
                if (c.getResponseCode() / 100 != 2) return null;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            Logger.warn(TAG, "Lookup of " + telno + " failed: " + e);
            return null;
        }
    }

    private static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) ShellApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Runs the lookups that waited for a network. */
    static void onConnectivityChange(boolean connected) {
        if (!connected) return;
        String[] due;
        synchronized (waiting) {
            // The set is copied and emptied under the lock, then replayed outside it; a number
            // that still finds no network is queued again.
            due = waiting.toArray(new String[0]);
            waiting.clear();
        }
        for (String telno : due) lookupSms(telno);
    }

    /** An in-call lookup finished: the phone is told to look the caller up again. */
    static void onIncallLookup(String telno, boolean succeeded, String recipient, String annotation) {
        Logger.info(TAG, "In-call lookup done for " + telno + " (" + annotation + ")");
        // Whatever the outcome, the caller's cached row is handed to the in-call state.
        CallStateTracker.updateIncall(EcidCache.getInstance().getCallerInfo(telno));
    }

    static void onSmsLookup(String telno, boolean succeeded) {
        if (succeeded) EcidModule.runSmsLookedUpScript();
    }

    /** A picture arrived: a caller in a call showing it is looked up again. */
    static void onPicNotify(String requestId, String errcode, String errname) {
        Logger.info(TAG, "Picture " + requestId + " arrived");
        // Holding the incalls lock keeps EcidCallHandler from removing an ending call while the
        // set is iterated.
        synchronized (CallStateTracker.incalls) {
            for (String telno : CallStateTracker.incalls) {
                CallerInfo r = EcidCache.getInstance().getCallerInfo(telno);
                // Picture ids match case-insensitively; each matching call sends one change
                // notification on the in-call lookup URI.
                if (r != null && requestId != null && requestId.equalsIgnoreCase(r.picId))
                    ShellApplication.getContext().getContentResolver().notifyChange(EcidContentProvider.INCALL_LOOKUP_URI, null);
            }
        }
    }
}
