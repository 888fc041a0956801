/*
 * Follows the phone's call state while the monitor is on and turns each change into a call moment
 * for the monitor script. start() runs on the main thread, removes any earlier listener and, only
 * when the settings enable the monitor, registers one that feeds every state change to onState().
 * onState() keeps the previous state, direction, ring and call start times and the last number
 * across callbacks, so each change is judged against the one before it. When the moment is one the
 * settings name, the call's details go to CallScriptRunner as queued work.
 */
package com.talmelix.hs.client.modules.callmonitor;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.app.JobIntentService;

import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.Logger;

/**
 * Follows the phone's call state while the monitor is enabled and, at the moments the settings
 * name, hands the call's details to {@link CallScriptRunner}, which runs the monitor script.
 */
final class CallMonitorWorker {
    private static final String TAG = "hs/modules/callmon";
    /**
     * Static so that each start(), from any instance, first unregisters the listener the last
     * start() registered; it is guarded by the class lock.
     */
    private static PhoneStateListener listener;
    private final CallMonitorConfig config;
    /**
     * Starts idle, so the first ring counts as an incoming ring and the first off-hook as an
     * outgoing call.
     */
    private int lastState = TelephonyManager.CALL_STATE_IDLE;
    private boolean incoming;
    /**
     * Milliseconds of elapsedRealtime, which clock changes do not move, so the elapsed times stay
     * right.
     */
    private long ringStart, callStart;
    /**
     * Kept across callbacks because a later state change may arrive without a number; it is
     * cleared once the phone goes idle.
     */
    private String lastNumber;

    CallMonitorWorker(CallMonitorConfig config) {
        this.config = config;
    }

    /** (Re)starts following the call state as the settings now say: listening when enabled, not otherwise. */
    void start() {
        final Context context = ShellApplication.getContext();
        // The listener is created inside the post, on the main thread, so its callbacks arrive
        // there too.
        new Handler(Looper.getMainLooper()).post(() -> {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                synchronized (CallMonitorWorker.class) {
                    // Unregistering first means a restart or a disabled monitor leaves no old
                    // listener running.
                    if (listener != null) tm.listen(listener, PhoneStateListener.LISTEN_NONE);
                    listener = null;
                    // When disabled, the listener stays null and nothing listens until the next
                    // start().
                    if (!config.isEnabled()) return;
                    listener = new PhoneStateListener() {
                        @Override
                        public void onCallStateChanged(int state, String number) {
                            onState(context, state, number);
                        }
                    };
                    tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            } catch (SecurityException e) {
                Logger.warn(TAG, "No phone state permission: call monitor off");
            }
        });
    }

    void onState(Context context, int state, String number) {
        long now = SystemClock.elapsedRealtime();
        if (number != null && !number.isEmpty()) lastNumber = number;
        CallDetails.CallState cs = CallDetails.CallState.UNKNOWN;
        long ringElapsed = 0, callElapsed = 0;
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            // Ringing during a call is a second call waiting: incoming and ringStart are left
            // alone so the current call's data stays as it was.
            if (lastState == TelephonyManager.CALL_STATE_OFFHOOK) cs = CallDetails.CallState.INTERRUPTING_RING;
            else {
                cs = CallDetails.CallState.INCOMING_RING;
                incoming = true;
                ringStart = now;
            }
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                cs = CallDetails.CallState.INCOMING_BEGIN;
                // Example: ring at 1000 ms, answered at 6000 ms, ringElapsed is 5000.
                ringElapsed = now - ringStart;
            } else if (lastState == TelephonyManager.CALL_STATE_IDLE) {
                // Off-hook straight from idle is a call this phone placed.
                cs = CallDetails.CallState.OUTGOING_BEGIN;
                incoming = false;
            }
            // Every off-hook restarts the call timer, which the end of the call measures from.
            callStart = now;
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                // Ringing that goes idle without an answer ends the ring, with its duration.
                cs = CallDetails.CallState.INCOMING_REJECTED;
                ringElapsed = now - ringStart;
            } else if (lastState == TelephonyManager.CALL_STATE_OFFHOOK) {
                // The direction set at the ring or the dial decides which end state is reported.
                cs = incoming ? CallDetails.CallState.INCOMING_END : CallDetails.CallState.OUTGOING_END;
                callElapsed = now - callStart;
            }
        }
        // The state is saved before the early return so unclassified changes still count as the
        // previous state next time.
        lastState = state;
        if (cs == CallDetails.CallState.UNKNOWN) return;
        CallDetails details = new CallDetails();
        details.setDeviceState(state);
        details.setTelno(lastNumber);
        details.setDirection(incoming ? CallDetails.Direction.INCOMING : CallDetails.Direction.OUTGOING);
        details.setCallState(cs, ringElapsed, callElapsed);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        details.setPhoneType(tm.getPhoneType());
        try {
            details.setNetworkType(tm.getNetworkType());
        } catch (SecurityException e) {
            details.setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        }
        // Cleared only after the details took it, so the next call does not inherit this number.
        if (state == TelephonyManager.CALL_STATE_IDLE) lastNumber = null;
        // CallDetails derives the phase from the call state; only phases enabled in the settings
        // go on.
        if (!config.runsAt(details.getPhase())) return;
        Intent work = new Intent(context, CallScriptRunner.class).putExtra("com.talmelix.ecid.service", 1)
                .putExtra("com.talmelix.ecid.script", config.getScript())
                .putExtra("com.talmelix.ecid.details", details.toString());
        // The job id from CallScriptRunner places every run in the same job queue.
        JobIntentService.enqueueWork(context, CallScriptRunner.class, CallScriptRunner.getJobId(), work);
    }
}
