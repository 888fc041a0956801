package com.talmelix.hs.client.modules.ecid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telecom.Call;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.modules.callcontrol.CallControlUtils;
import com.talmelix.hs.client.modules.callcontrol.CallScreeningHelper;
import com.talmelix.hs.client.modules.cityid.CityIdLookup;
import com.talmelix.hs.client.modules.ecidbase.EcidBaseHelper;
import com.talmelix.hs.client.utils.Logger;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The calls in progress: numbers enter when a call is screened (or looked up in call) and leave
 * when the phone goes idle, which the clearer (a call-state listener) reports. While a number is
 * in a call, a change of its row tells the phone to look it up again.
 */
final class CallStateTracker {
    private static final String TAG = "hs/modules/ecid/calls";

    private CallStateTracker() {
    }

    /** Set once the clearer has been registered: the call state is known. */
    static volatile boolean ready;
    static final Set<String> incalls = new LinkedHashSet<>();
    private static PhoneStateListener clearer;

    static void addIncall(String telno) {
        if (telno == null) return;
        synchronized (incalls) {
            incalls.add(telno);
        }
    }

    /** Tells the phone to look the number up again when it is in a call. */
    static void updateIncall(CallerInfo row) {
        if (row == null || row.telno == null) return;
        boolean inCall;
        synchronized (incalls) {
            inCall = incalls.contains(row.telno);
        }
        if (inCall)
            ShellApplication.getContext().getContentResolver().notifyChange(EcidContentProvider.INCALL_LOOKUP_URI, null);
    }

    static String describe() {
        synchronized (incalls) {
            return "[mode=" + EcidModule.mode + " incalls=" + incalls + "]";
        }
    }

    /** A capable (unlicensed) device looks callers up through the freemium service when that is on for calls. */
    static boolean isFreemiumCall() {
        return EcidModule.mode == 1 && EcidBaseHelper.freemiumEnabled && EcidBaseHelper.callPathFreemium;
    }

    static CityIdLookup.CityIdLookupResult lookupCity(String number, int flags) {
        return CidLookupCache.lookupCityId(number, flags);
    }

    static void onModeChanged() {
        if (EcidModule.mode != 0) registerClearer();
    }

    /** (Re)registers the listener that empties the calls in progress when the phone goes idle. */
    static synchronized void registerClearer() {
        final Context context = ShellApplication.getContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                if (clearer != null) tm.listen(clearer, PhoneStateListener.LISTEN_NONE);
                clearer = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String number) {
                        if (state == TelephonyManager.CALL_STATE_IDLE) synchronized (incalls) {
                            incalls.clear();
                        }
                    }
                };
                tm.listen(clearer, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (SecurityException e) {
                Logger.warn(TAG, "No phone state permission: calls in progress are not cleared");
            }
            ready = true;
        });
    }

    static final class Screening {
        private Screening() {
        }

        /**
         * Screens an incoming call by the call-control policies, given the reputation the cache
         * holds for the number: BLOCK when a policy blocks it (the call is logged either way).
         */
        static final class Listener implements CallScreeningHelper {
            @Override
            public CallScreenResponse screenCall(Call.Details callDetails, String normalizedMdn) {
                addIncall(normalizedMdn);
                EcidBaseHelper.FreemiumInfo rep = EcidCache.getInstance().getFreemiumInfo(normalizedMdn);
                boolean block = CallControlUtils.processIncomingCall(true, normalizedMdn,
                        rep == null ? null : rep.reputation, false);
                Logger.info(TAG, "Screened " + normalizedMdn + ": " + (block ? "block" : "allow"));
                return block ? CallScreenResponse.BLOCK : CallScreenResponse.ALLOW;
            }
        }
    }
}
