package com.talmelix.hs.client.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talmelix.hs.client.backend.EventDispatcher;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.Logger;

/**
 * Broadcast receiver that dispatches a payload {@link Intent} once an alarm timer expires.<p>
 *
 * Use {@link #scheduleDelayedAlarm(Context, Intent, long)} to
 * set up an alarm with no need to fuss over the broadcast and 
 * {@link PendingIntent} plumbing.<p>
 *
 * The payload is forwarded via {@link EventDispatcher}.<p>
 *
 * Note that we receive alarm events through the action VIEW,
 * with a data URI that makes each pending intent unique.<p>
 *
 * Use {@link #cancelAlarmAndIntent(Context, PendingIntent)}
 * to fully cancel the alarm; use {@link #cancelAlarm(Context, PendingIntent)}
 * to cancel just the alarm and keep the pending intent.<p>
 */
@SuppressWarnings("javadoc")
public final class AlarmHandler 
extends BroadcastReceiver {
    /**
     * Read once when the class loads.
     */
    private static final boolean verboseLogging = BuildConfig2.VERBOSE;


    /**
     * Cancels only the scheduled alarm; the pending intent stays valid and can be scheduled again.
     */
    final static public void cancelAlarm(
        final Context ctxt,
        final PendingIntent pendingIntent) {
        final AlarmManager alarms = (AlarmManager) ctxt.getSystemService(Context.ALARM_SERVICE);
        alarms.cancel(pendingIntent); // Cancels the alarm.
    } // end cancelAlarm
    /**
     * Also cancels the pending intent itself, so it can no longer be sent or reused after this
     * call.
     */
    final static public void cancelAlarmAndIntent(
        final Context ctxt,
        final PendingIntent pendingIntent) {
        final AlarmManager alarms = (AlarmManager) ctxt.getSystemService(Context.ALARM_SERVICE);
        alarms.cancel(pendingIntent); // Cancels the alarm.
        pendingIntent.cancel();
    } // end cancelAlarmAndIntent


    final static public PendingIntent createPayloadIntent(
        final Context ctxt,
        final Intent payload,
        final int flags) {

        // A fresh key per call makes the data URI distinct, so the system never merges two payload
        // intents. The int cast keeps only the low 32 bits for the request code; the URI still
        // carries the full key.
        final long uniqueKey = ShellApplication.uniqueKeyCounter.getAndIncrement();
        final Intent alarmIntent = new Intent(
            Intent.ACTION_VIEW,
            Uri.parse("pinkypie://com.talmelix.ecid/async.0@" + uniqueKey),
            ctxt,
            AlarmHandler.class);
        alarmIntent.putExtra("com.talmelix.ecid.payLOAD", payload);
        // FLAG_IMMUTABLE is always added, whatever the caller passes.
        return PendingIntent.getBroadcast(ctxt, (int) uniqueKey, alarmIntent, flags | PendingIntent.FLAG_IMMUTABLE);
    } // end createPayloadIntent

    /**
     * Create an immutable broadcast {@link PendingIntent} to this handler
     * carrying the given payload intent.<p>
     *
     * A warning is logged if {@link PendingIntent#FLAG_ONE_SHOT} is not set in the flags.
     * 
     * @param ctxt context used to create the pending intent.
     * @param uri data URI that identifies the pending intent.
     * @param uiIntent payload intent to dispatch when the pending intent fires.
     * @param flags pending intent flags.
     * @return the pending intent.
     */
    public static PendingIntent createOneShotPendingIntent(
        final Context ctxt, 
        final Uri uri,
        final Intent uiIntent,
        final int flags) {
        // Missing FLAG_ONE_SHOT only logs a notice; the flags are still used.
        final int oneShotFlags = withOneShotFlag(flags);

        final Intent alarmIntent = new Intent(Intent.ACTION_VIEW, uri, ctxt, AlarmHandler.class);
        alarmIntent.putExtra("com.talmelix.ecid.payLOAD", uiIntent);

        // The request code is always 0 here, so uniqueness rests on the caller's URI alone; two
        // calls with the same URI resolve to the same pending intent, and the flags decide whether
        // its payload is replaced.
        return PendingIntent.getBroadcast(ctxt, 0, alarmIntent, oneShotFlags);

    } // end createOneShotPendingIntent

    /**
     * Set up a one-shot exact alarm for the future, via {@link AlarmManager},
     * that dispatches the payload after the given delay.<p>
     */
    final static public PendingIntent scheduleDelayedAlarm(
        final Context ctxt,
        final Intent payload,
        final long delayInExactMsec) {

        // FLAG_ONE_SHOT lets the returned pending intent be sent only once.
        final PendingIntent alarmIntent = createPayloadIntent(ctxt, payload, PendingIntent.FLAG_ONE_SHOT);
        scheduleAlarmAfter(ctxt, alarmIntent, delayInExactMsec);

        return alarmIntent;
    } // end scheduleDelayedAlarm

    /**
     * Schedule the specified pending intent to fire after the given delay.<p>
     */
    final static public void scheduleAlarmAfter(
        final Context ctxt,
        final PendingIntent alarmIntent,
        final long delayInExactMsec) {
        // The delay becomes a wall-clock time, e.g. 5000 at time T fires at T + 5000, so changing
        // the device clock shifts the alarm.
        setExactAlarm(ctxt, alarmIntent, delayInExactMsec + System.currentTimeMillis());
    } // end scheduleAlarmAfter

    final static public void setExactAlarm(
        final Context ctxt,
        final PendingIntent alarmIntent,
        final long atExactTimePointInMsec) {

        final AlarmManager alarms = (AlarmManager) ctxt.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at that wall-clock time.
        alarms.setExact(
            AlarmManager.RTC_WAKEUP,
            atExactTimePointInMsec,
            alarmIntent);
    } // end setExactAlarm
    final static public void setRepeatingAlarm(
        final Context ctxt, 
        final PendingIntent sensorIntent,
        final long timeoutMsec) {

        final AlarmManager alarms = (AlarmManager) ctxt.getSystemService(Context.ALARM_SERVICE);
        // The first alarm fires one interval from now, then every interval; from API 19 the system
        // may batch repeating alarms, so timing is not exact.
        alarms.setRepeating(
            AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis() + timeoutMsec,
            timeoutMsec,
            sensorIntent);
    } // end setRepeatingAlarm

    /**
     * Add the {@link PendingIntent#FLAG_IMMUTABLE} flag and warn
     * if the {@link PendingIntent#FLAG_ONE_SHOT} flag is missing.<p>
     * 
     * @param pendingIntentFlags
     * @return augmented flags.
     */
    private static int withOneShotFlag(final int pendingIntentFlags) {
        final int flags = pendingIntentFlags | PendingIntent.FLAG_IMMUTABLE;
        // Verify that the proper flag is in place.
        if ((flags & PendingIntent.FLAG_ONE_SHOT) == 0) {
            Logger.notice("hs/alarmhnd", "One shot flag not set in pending intent");
        }
        return flags;
    } // end withOneShotFlag


    /**
     * Alarm execution handler.<p>
     *
     * Extracts the payload intent and dispatches it.<p>
     */
    @Override
    public void onReceive(final Context ctxt, final Intent alarmIntent) {
        // A null intent carries no payload, so nothing is dispatched.
        if (null == alarmIntent) {
            return; // Not correct input.
        }

        // Grab our payload
        Intent payload = null;
        // A payload that fails to unparcel is logged, and the alarm is then dropped.
        try {
            payload = alarmIntent.getParcelableExtra("com.talmelix.ecid.payLOAD");
            Logger.logIf(verboseLogging, "hs/alarmhnd", "Forwarding alarm event: " + payload);
        } catch (final Throwable t) {
            Logger.error("hs/alarmhnd", "Error getting alarm Intent for: com.talmelix.ecid.payLOAD", t);
        }

        if (payload != null) {
            // The payload is prepared before dispatch, the same order used for the startup intent.
            AppUtils.prepareIntent(payload);
            EventDispatcher.dispatch(ctxt, payload);
        }

    } // end onReceive

} // end AlarmHandler
