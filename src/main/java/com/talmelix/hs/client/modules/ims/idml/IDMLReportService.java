/*
 * Runs IDML report work on the IntentService worker thread, one intent at a time, and picks one of
 * three jobs by intent action: sending device info as headers of a GET request, sending pending
 * reports, or resetting report state. Report sending works with AlarmManager. Success schedules
 * the next send at the time IDMLManager gives, and failure schedules a retry whose delay grows
 * with a failure count kept under "reportretries" in the "ims_prefs" shared preferences. Every
 * alarm is a broadcast to IDMLBroadcastReceiver with request code 2 and the report action, so a
 * new alarm replaces the previous one and the reset path can cancel it.
 */
package com.talmelix.hs.client.modules.ims.idml;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.talmelix.hs.client.modules.ims.DebugService;
import com.talmelix.hs.client.modules.ims.IMSModule;
import com.talmelix.hs.client.modules.ims.ImsPreferences;
import com.talmelix.hs.client.modules.ims.core.AddressNormalizer;
import com.talmelix.hs.client.modules.ims.core.ConnectivityChangeManager;
import com.talmelix.hs.client.modules.ims.core.CoreUtils;
import com.talmelix.hs.client.modules.ims.core.HttpRequest;
import com.talmelix.hs.client.modules.ims.core.JobSchedulerService;

import java.util.ArrayList;

/**
 * Service to service IDML report-related messages
 */
public class IDMLReportService extends IntentService {

    /**
     * Constructor
     */
    public IDMLReportService() {
        super("idml/IDMLReportService");
    }

    /**
     * Invoked to collect the ids of all pending reports, which are saved in
     * private storage
     */
    private void collectReportIds() {

        // fileList() returns the names in the app's private files directory, so report files are
        // found by name pattern alone.
        final String[] internal_files = fileList();
        final ArrayList<String> reportid_list = new ArrayList<String>();
        for (String name : internal_files) {
            if (name.startsWith("idml_") &&
                    name.endsWith(".rpt")) {
                // Strips the prefix and then the suffix, so "idml_abc.rpt" yields the id "abc",
                // and "idml_.rpt" yields an empty id.
                name = name.substring("idml_".length());
                name = name.substring(0, name.length() - ".rpt".length());
                reportid_list.add(name);
            }
        }
        final String[] report_ids = new String[reportid_list.size()];
        // Replaces the reporter's id list with the ids from the current scan. An empty directory
        // gives an empty array, not null.
        IdmlReporter.getInstance(this).setReportIds(
                reportid_list.toArray(report_ids));
    }

    /**
     * Retrieves a device info report from the device and makes an HTTP GET
     * request, with device info being placed in HTTP headers, to the URL
     * specified
     *
     * @param context  application context
     * @param hostname hostname
     * @param port     port
     * @param path     URL path
     */
    private void sendDeviceInfo(final Context context, final String hostname, final String port, final String path) {

        final ImsPreferences prefs = ImsPreferences.getInstance(context);
        String domain = prefs.getString("reportdomain");
        // An empty hostname leaves the configured domain as it is, while hostname "h" with domain
        // "d" gives "h.d".
        if (!TextUtils.isEmpty(hostname))
            domain = hostname + "." + domain;
        final String https = prefs.getBoolean("reporthttps") ? "https" : "http";
        final String url = CoreUtils.buildUrl(https, domain, port, path);

        // At most two attempts are made. The loop leaves early on success, on an unauthorized
        // reply or on an interrupt.
        for (int retry_count = 0; retry_count < 2; ++retry_count) {

            if (IMSModule.tracingEnabled)
                DebugService.logDebug("idml/IDMLReportService", "handleSendDeviceInfo()::: attempt " + (retry_count + 1) + " to send a \"GET\" to the server");

            final HttpRequest request = new HttpRequest();
            try {

                // A failed open is turned into an exception so that it takes the same retry path
                // as a bad response.
                if (!request.open(context, url))
                    throw new Exception("failed to open URL \"" + url + "\"");

                request.setMethod("GET");

                final String info = CoreUtils.getDeviceInfo(context);
                if (IMSModule.tracingEnabled)
                    DebugService.logDebug("idml/IDMLReportService", "handleSendDeviceInfo()::: sending device info, " + info);

                request.setHeader("User-Agent", CoreUtils.getUserAgent(context));
                request.setHeader("X-Talmelix-Mdn", AddressNormalizer.getMdn(context));
                request.setHeader("X-Talmelix-Device", info);

                final int response_code = request.getResponseCode();
                // Only response code 0 counts as success here. Code 401 falls through to the
                // return after the try without a retry, and every other code throws into the catch
                // below.
                if (response_code == 0) {
                    if (IMSModule.tracingEnabled)
                        DebugService.logDebug("idml/IDMLReportService", "handleSendDeviceInfo()::: successfully sent device info");
                    return;
                }
                if (response_code != 401)
                    throw new Exception("returned return_code = " + response_code);

            } catch (final Exception e) {

                if (IMSModule.tracingEnabled)
                    DebugService.logDebug("idml/IDMLReportService", "handleSendDeviceInfo()::: failed on attempt " + (retry_count + 1) + " with exception = " + e.toString());

                // The one-minute wait happens only after the first failure. A second failure ends
                // the loop without waiting.
                if (retry_count == 0)
                    try {
                        if (IMSModule.tracingEnabled)
                            DebugService.logDebug("idml/IDMLReportService", "handleSendDeviceInfo()::: now waiting for one minute before retry");
                        Thread.sleep(60 * 1000); // sleep a minute before the next retry
                    } catch (final InterruptedException ie) {
                        if (IMSModule.tracingEnabled)
                            DebugService.logDebug("idml/IDMLReportService", "handleSendDeviceInfo()::: thread interrupted: abort remaining retries!");
                        // The interrupt flag is restored so that code further up the thread still
                        // sees it, and the remaining attempt is dropped.
                        Thread.currentThread().interrupt(); // preserve the interrupt status
                        return;
                    }
                // Skips the give-up return below, so a failed first attempt loops into the second
                // one.
                continue;

            } finally {

                // Runs on every exit path of the try, including the success return and the
                // continue, so each attempt disconnects its own request.
                request.disconnect();
            }

            // unauthorized: give up without retrying
            return;
        }
    }

    /**
     * Sends pending reports to the server
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void sendReport() {

        final ImsPreferences prefs = ImsPreferences.getInstance(this);
        final IDMLManager idml_manager = IDMLManager.getInstance(this);

        // The lock is held only while both send calls run on wifi, and the finally block below
        // releases it even if a send throws.
        WifiManager.WifiLock wifi_lock = null;

        // Any nonzero count, including these starting values, is treated as a failure when the
        // next send is scheduled.
        int errors = -1;
        int errors_fallback = -1;
        try {
            if (ConnectivityChangeManager.isConnected(this)) {

                final boolean on_wifi = ConnectivityChangeManager.isOnWifi(this);
                if (on_wifi) {
                    if (IMSModule.tracingEnabled)
                        DebugService.logDebug("idml/IDMLReportService", "handleSendReport()::: connected to wifi set wifi lock now");
                    final WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    wifi_lock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL, "IMSWifiReportLockTag");
                    wifi_lock.acquire();
                }

                errors = idml_manager.sendReports(on_wifi);
                // The fallback send runs even when the first send reported errors, and both counts
                // must be zero for success.
                errors_fallback = idml_manager.sendReportsFallback(on_wifi);

            } else {
                // Register for connectivity change
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // When offline, no alarm is set and the retry count stays the same. On API
                    // level N and above the job scheduler is asked to notify when a connection
                    // appears.
                    JobSchedulerService.setNotifyOnConnection(this);
                }
                return;
            }
        } finally {
            if (wifi_lock != null && wifi_lock.isHeld())
                wifi_lock.release();
        }

        // schedule next report if all succeeded
        final SharedPreferences sharedpreferences = getSharedPreferences("ims_prefs", MODE_PRIVATE);
        if (errors == 0 && errors_fallback == 0) {

            // A full success resets the backoff, so the next failure starts again at the first
            // delay.
            sharedpreferences.edit().remove("reportretries").commit();
            final long next_time = idml_manager.getNextReportTime();
            // A negative time means nothing is left to send, so no alarm is scheduled.
            if (next_time < 0) {
                if (IMSModule.tracingEnabled)
                    DebugService.logDebug("idml/IDMLReportService", "handleSendReport()::: send report succeeded, no reports remaining, no next report time set.");
            } else {
                if (IMSModule.tracingEnabled)
                    DebugService.logDebug("idml/IDMLReportService", "handleSendReport()::: send report attempt succeeded, schedule next report send for " + CoreUtils.formatTime(next_time) + " (+" + ((next_time - System.currentTimeMillis()) / 1000) + " seconds)");
                DebugService.putPref(this, "event_next_report_send", CoreUtils.formatTime(next_time));
                final Intent intent = new Intent(this, IDMLBroadcastReceiver.class);
                intent.setAction(IMSModule.actionReport);
                final AlarmManager alarm_manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // Uses the same request code, receiver and action as the retry alarm and the
                // cancel in resetReportState, so this alarm replaces any pending one.
                alarm_manager.set(AlarmManager.RTC_WAKEUP, next_time,
                        PendingIntent.getBroadcast(this, 2,
                                intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }

        } else {

            // schedule a retry
            final int num_retries = sharedpreferences.getInt("reportretries", 0);
            long retryDelay;
            // The delay is chosen by the number of failures so far. For example, a stored count of
            // 2 reads "idmlreportretrydelay2" and stores 3, and any count of 5 or more keeps using
            // "idmlreportretrydelayn".
            switch (num_retries) {
                case 0:
                    retryDelay = prefs.getLong("idmlreportretrydelay0");
                    break;
                case 1:
                    retryDelay = prefs.getLong("idmlreportretrydelay1");
                    break;
                case 2:
                    retryDelay = prefs.getLong("idmlreportretrydelay2");
                    break;
                case 3:
                    retryDelay = prefs.getLong("idmlreportretrydelay3");
                    break;
                case 4:
                    retryDelay = prefs.getLong("idmlreportretrydelay4");
                    break;
                default:
                    retryDelay = prefs.getLong("idmlreportretrydelayn");
                    break;
            }
            // commit() writes synchronously, so the new count is stored before the alarm can fire
            // and start another run.
            sharedpreferences.edit().putInt("reportretries", num_retries + 1).commit();
            // The delay is added to wall-clock time to match the RTC_WAKEUP alarm type below.
            final long next_time = System.currentTimeMillis() + retryDelay;
            DebugService.putPref(this, "event_next_report_send_retry", CoreUtils.formatTime(next_time));

            final Intent intent = new Intent(this, IDMLBroadcastReceiver.class);
            intent.setAction(IMSModule.actionReport);
            final AlarmManager alarm_manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarm_manager.set(AlarmManager.RTC_WAKEUP, next_time,
                    PendingIntent.getBroadcast(this, 2,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT));

            if (IMSModule.tracingEnabled)
                DebugService.logDebug("idml/IDMLReportService", "handleSendReport()::: send report failed on retry " + num_retries + ", next attempt at " + CoreUtils.formatTime(next_time) + "[+" + (retryDelay / 1000) + "seconds]");
        }
    }

    /**
     * Resets the state of all reports
     */
    private void resetReportState() {

        // cancel alarm for next report
        final AlarmManager alarm_manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        final Intent intent = new Intent(this, IDMLBroadcastReceiver.class);
        intent.setAction(IMSModule.actionReport);
        // Builds a PendingIntent that matches the scheduled one by request code, component and
        // action, which is all the cancel needs. The flags here do not affect the match.
        final PendingIntent pending_intent = PendingIntent.getBroadcast(this,
                2, intent, 0);
        alarm_manager.cancel(pending_intent);

        // reset list of report ids and remove next report time
        collectReportIds();
        getSharedPreferences("ims_prefs", MODE_PRIVATE)
                .edit()
                .remove("event_next_report_send")
                .remove("event_next_report_send_retry")
                .commit();

        // reset report state
        getSharedPreferences("ims_prefs", MODE_PRIVATE)
                .edit()
                .remove("reportidlist")
                .remove("reportretries")
                .commit();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {

        // The try/finally makes sure completeWakefulIntent runs for every non-null intent,
        // including early returns and exceptions.
        try {

            // Is the intent ok?
            if (intent == null || intent.getAction() == null) {

                if (IMSModule.tracingEnabled)
                    DebugService.logError("idml/IDMLReportService", "onHandleIntent()::: Intent is null or intent has no action");
                return;
            }

            final String action = intent.getAction();
            if (IMSModule.tracingEnabled)
                DebugService.logDebug("idml/IDMLReportService", "onHandleIntent(action=" + action + ")");

            // Determine what to do
            if (action.equals(IMSModule.actionSendDeviceInfo)) {

                final Bundle extras = intent.getExtras();
                // Without extras, no device info is sent. Missing keys default to empty strings,
                // and an empty hostname means the bare domain is used.
                if (extras != null)
                    sendDeviceInfo(this, extras.getString("hostname", ""),
                            extras.getString("port", ""),
                            extras.getString("path", ""));

            } else if (action.equals(IMSModule.actionReport)) {

                sendReport();

            } else if (action.equals(IMSModule.actionSuspend)) {

                resetReportState();

            } // else ignore
        } finally {
            // The intent is released only after the chosen job has finished, including the retry
            // wait in sendDeviceInfo.
            if (intent != null)
                IDMLBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
