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
import android.text.TextUtils;

import com.talmelix.hs.client.modules.ims.DebugService;
import com.talmelix.hs.client.modules.ims.IMSModule;
import com.talmelix.hs.client.modules.ims.ImsPreferences;
import com.talmelix.hs.client.modules.ims.core.ConnectivityChangeManager;
import com.talmelix.hs.client.modules.ims.core.CoreUtils;
import com.talmelix.hs.client.modules.ims.core.JobSchedulerService;

import java.util.zip.DataFormatException;

/**
 * Processes received IDML messages, delayed fetches, fetch retries, campaign removal and state
 * resets.
 */
public class IDMLMessageService extends IntentService {

    /**
     * The name only labels the worker thread. IntentService handles one intent at a time on that
     * thread, so the handlers below never run at the same time as each other.
     */
    public IDMLMessageService() {
        super("idml/IDMLMessageService");
    }

    /**
     * Helper method to strip all characters except letters, digits, '.' and '-'
     *
     * @param s a string
     * @return a sanitized string containing only allowed characters
     */
    private String stripUnsafeChars(String s) {
        StringBuilder sb = new StringBuilder();
        // Only ASCII letters, digits, '.' and '-' survive; non-ASCII letters and digits are
        // dropped too. Example: "ab_1.c/2" becomes "ab1.c2". The result may be empty.
        for (char c : s.toCharArray()) {
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                    || c == '.' || c == '-') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * If service got here, then the IDML in queue has been updated and broadcast should update
     */
    private void sendIdmlUpdateBroadcast() {
        if (IMSModule.DEBUG)
            DebugService.logInfo("idml/IDMLMessageService", "doIDMLUpdate()::: send broadcast to do update");
        // The receiver is targeted by class, so only IDMLBroadcastReceiver gets this update
        // action.
        Intent broadcast = new Intent(this, IDMLBroadcastReceiver.class);
        broadcast.setAction(IMSModule.ACTION_IDML_UPDATE).putExtra("nextupdatedescription", "IDMLMessageService + should_update");
        sendBroadcast(broadcast);
    }

    /**
     * Process all delayed fetch messages that are ready, then schedule next delayed fetch time
     *
     * @param pref
     * @param idml
     */
    private void processDelayedMessages(ImsPreferences pref,
                                        IDMLManager idml) {
        String[] messageQueue = idml.getReadyDelayedMessages();
        if (IMSModule.DEBUG)
            DebugService.logInfo("idml/IDMLMessageService", "handleIDMLDelayedMessages()::: check delayed fetch messages (" + messageQueue.length + " ready to process)");
        // Delayed messages were stored with their delay field set to "0", so on this second pass
        // they are queued for fetch instead of being delayed again.
        for (String message : messageQueue) {
            this.handleIdmlMessage(message, pref, idml);
        }
        // Now handle queue and start a new timer if needed
        this.scheduleDelayedFetch(idml);
    }

    private void loadStoredMessages(final IDMLManager idml) {

        // Load messages from disk into queue (i.e. warm cache)
        String[] filenames = fileList();
        String msgid;
        for (String file : filenames) {
            // Stored files are named "idml_<msgid>.dat". The substring drops the 5-character
            // prefix and 4-character suffix, so "idml_abc.dat" gives "abc" and "idml_.dat" gives
            // "".
            if (file.startsWith("idml_") && file.endsWith(".dat")) {
                msgid = file.substring(5, file.length() - 4);
                idml.loadMessage(msgid, false, false);
            }
        }
    }

    /**
     * Removes the campaign with the given id, if any
     */
    private void removeCampaign(IDMLManager idml, String campaignid) {
        if (!TextUtils.isEmpty(campaignid))
            idml.removeCampaign(campaignid);
    }

    private void handleIdmlMessage(String message, ImsPreferences pref, IDMLManager idml) {

        if (IMSModule.DEBUG) DebugService.logInfo("idml/IDMLMessageService",
                "handleIDMLMessage(message=" + message + ")");
        // Example: prefix "X" gives "//brew:X:01<", so len is 12. Delayed messages are stored with
        // this same header, so they match here while the prefix preference is unchanged.
        String header = "//brew:" + pref.getString("imssmsprefix") + ":01<";
        int len = header.length();
        // If message does not start with header, then skip two more characters after it
        int idx;
        if (message.substring(0, len).equalsIgnoreCase(header)) {
            idx = len;
        } else {
            idx = len + 2;
        }

        // Extract IDML text from SMS
        String[] fields;
        try {
            // split drops trailing empty strings but keeps empty middle ones. Example: "id<<doc<<"
            // gives ["id", "", "doc"], three fields with an empty port.
            fields = message.substring(idx).split("<");
        } catch (Exception e) {
            if (IMSModule.DEBUG) DebugService.logInfo("idml/IDMLMessageService", "handleIDMLMessage()::: discard message (format is bad)");
            return;
        }

        // Need at least three fields (id, port and message)
        if (fields.length < 3) {
            if (IMSModule.DEBUG) DebugService.logInfo("idml/IDMLMessageService",
                    "handleIDMLMessage()::: discard message (incomplete) has less than 3 fields");
            return;
        }

        if (IMSModule.DEBUG) {
            StringBuilder sb = new StringBuilder();
            for (int i1 = 0; i1 < fields.length; i1++) {
                sb.append("    [").append(i1).append("] -> \"").append(fields[i1]).append("\"")
                        .append("\n");
            }
            DebugService.logInfo("idml/IDMLMessageService", "handleIDMLMessage()::: IDML message has "
                    + fields.length + " parts\n" + sb.toString());
        }

        // Read field properties
        String pushid = stripUnsafeChars(fields[0]);
        String port;

        // Validation of port number if specified
        try {
            // An empty port field is accepted as "". Only a non-numeric or out-of-range port
            // discards the message.
            port = parsePort(fields[1]);
        } catch (Exception e) {
            if (IMSModule.DEBUG) DebugService.logError("idml/IDMLMessageService",
                    "exception in handleIDMLMessage()::: discard invalid message (bad port number), "
                            + e.toString());
            return;
        }

        // Field order: [0] push id, [1] port, [2] IDML document, [3] delay, [4] callback-expires
        // as epoch milliseconds, [5] "0"/"1" discard-before-first-presentation-update flag.
        String xmldoc = fields[2];
        String delay = "0";
        if (fields.length > 3) {
            if (!TextUtils.isEmpty(fields[3])) {
                delay = fields[3];
            }
        }
        String callbackExpires;
        if (fields.length > 4) {
            if (!TextUtils.isEmpty(fields[4])) {
                callbackExpires = fields[4];
            } else {
                callbackExpires = Long.toString(System.currentTimeMillis() + 604800000l); // + 7-days
            }
        } else {
            callbackExpires = Long.toString(System.currentTimeMillis() + 604800000l); // + 7-days
        }
        // Any value other than "0" or "1" leaves the flag false.
        boolean discardBeforeFirstPresentationUpdate = false;
        if (fields.length > 5) {
            if (fields[5].equalsIgnoreCase("0")) {
                discardBeforeFirstPresentationUpdate = false;
            } else if (fields[5].equalsIgnoreCase("1")) {
                discardBeforeFirstPresentationUpdate = true;
            }
        }

        // Check expired message
        try {
            long callbackExpiresTime;
            // Expiry is an absolute epoch-millisecond time checked against the device clock, so a
            // wrong clock discards valid messages. A non-numeric value throws and the message is
            // dropped.
            callbackExpiresTime = Long.valueOf(callbackExpires);
            if (callbackExpiresTime < System.currentTimeMillis()) {
                if (IMSModule.DEBUG) DebugService.logInfo("idml/IDMLMessageService",
                        "handleIDMLMessage()::: discard message"
                                + " (callback-expires time reached)"
                                + " - Please verify your device is using automatic time.");
                return;
            }
        } catch (Exception e) {
            if (IMSModule.DEBUG) DebugService.logError("idml/IDMLMessageService",
                    "exception in handleIDMLMessage()::: discard message"
                            + " (invalid callback-expires field), " + e.toString());
            return;
        }

        // Check for requested delay
        if (delay.length() > 0 && !delay.equals("0")) {
            long delay_time = CoreUtils.computeDelayTime(System.currentTimeMillis(), delay);
            // A non-positive result means the delay field could not be parsed.
            if (delay_time <= 0) {
                if (IMSModule.DEBUG) DebugService.logInfo("idml/IDMLMessageService",
                        "handleIDMLMessage()::: discard invalid message"
                                + " (failed to parse random delay time field)");
                return;
            }
            // The stored copy is rebuilt from the fields with the standard header and delay "0".
            // When it comes back through processDelayedMessages, it takes the immediate branch
            // below.
            fields[3] = "0"; // Clear delay time from text (essentially set to immediate)
            idml.addDelayedMessage(header + TextUtils.join("<", fields), delay_time);
            scheduleDelayedFetch(idml);
        } else {
            // Queue the message and run the fetch queue
            idml.addMessage(pushid, port, xmldoc, callbackExpires, discardBeforeFirstPresentationUpdate);
            if (runRetryQueue2(idml))
                sendIdmlUpdateBroadcast();
            scheduleFetchRetry(idml);
        }
    }

    /**
     * @param return_code The fetch return (or error) code to check against list
     * @return true if retry should be discarded; false to leave in queue.
     */
    private boolean isPermanentFailureCode(int return_code) {
        boolean result;
        // Only these codes drop a record from the retry queue. Any other non-zero code keeps it
        // for another attempt.
        switch (return_code) {
            case -21:
            case -20:
            case -3:
            case -2:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Check right range for port number
     *
     * @param value the port number text, may be empty
     * @return port number as a string (ex: "80")
     * @throws DataFormatException Thrown if port number is bad
     */
    private String parsePort(String value) throws DataFormatException {
        String result = "";
        if (TextUtils.isEmpty(value)) {
            result = "";
        } else {
            try {
                // The port is normalised through int, so "080" and "+80" both become "80". The
                // range exception is caught below and rethrown as "bad port".
                int port = Integer.parseInt(value);
                if (port < 1 || port > 65535)
                    throw new DataFormatException("port out of range: " + value);
                result = Integer.toString(port);
            } catch (Exception e) {
                throw new DataFormatException("bad port: " + value);
            }
        }
        return result;
    }

    /**
     * Retry any outstanding message queued and then schedule the next retry attempt, if any.
     */
    private void retryAndScheduleFetch(IDMLManager idml) {

        // Execute retry and reschedule if needed
        if (runRetryQueue2(idml))
            sendIdmlUpdateBroadcast();
        scheduleFetchRetry(idml);
    }

    /**
     * Cancels all timers, loads stored messages into the queue, and removes the event, debug and
     * campaign preferences.
     *
     * @param idml
     */
    private void resetState(IDMLManager idml) {

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // stop and remove alarm for next delayed fetch attempt
        Intent i = new Intent(this, IDMLBroadcastReceiver.class);
        i.setAction(IMSModule.ACTION_DELAYED_FETCH);
        // Cancelling matches on action, component and request code 0; flags don't take part. These
        // therefore cancel the FLAG_ONE_SHOT alarms set by the schedule methods.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, i, 0);
        am.cancel(pendingIntent);

        // stop and remove alarm for next fetch retry attempt
        Intent i2 = new Intent(this, IDMLBroadcastReceiver.class);
        i2.setAction(IMSModule.ACTION_FETCH_RETRY);
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this, 0, i2, 0);
        am.cancel(pendingIntent2);

        // remove timer for next send of first-presentation update message
        Intent i3 = new Intent(this, IDMLBroadcastReceiver.class);
        i3.setAction(IMSModule.ACTION_IDML_UPDATE);
        PendingIntent pendingIntent3 = PendingIntent.getBroadcast(this, 0, i3, 0);
        am.cancel(pendingIntent3);

        // Load stored messages back into the queue
        loadStoredMessages(idml);

        // Remove accessed preferences for call back events, queue info, and delayed fetches
        SharedPreferences pref = getSharedPreferences("ims_prefs",
                MODE_PRIVATE);
        pref.edit().remove("event_next_delayed_fetch").remove("event_next_fetch_retry")
                .remove("event_next_presentation_update").commit();

        // Remove all debug-related accessed preferences
        pref = getSharedPreferences("ims_prefs", MODE_PRIVATE);
        pref.edit().remove("nextupdatetime").remove("nextupdatedescription")
                .remove("failedfetchcount").remove("fetchcount").remove("fetchidlist")
                .remove("fetchmessage").remove("fetchretrycount").remove("fetchretryidlist")
                .remove("fetchretryparams").remove("fetchretrytime").remove("fetchtime").commit();

        // Remove all campaign related accessed preferences
        pref = getSharedPreferences("ims_campaign_prefs", MODE_PRIVATE);
        // clear() removes every key in the campaign preferences, not a chosen subset.
        pref.edit().clear().commit();
    }

    /**
     * Attempt send of all messages in retry queue; remove those successful or those intended to be
     * discarded
     *
     * @return true if an update should be broadcast
     */
    @TargetApi(21)
    private boolean runRetryQueue2(final IDMLManager idml) {
        // Debug: increase fetch count by one
        SharedPreferences pref = getSharedPreferences("ims_prefs",
                MODE_PRIVATE);

        // This is a snapshot; removing records during the loop does not change what gets iterated.
        String[] retryList = idml.getRetryQueue();

        if (IMSModule.DEBUG)
            DebugService.logInfo("idml/IDMLMessageService", "runRetryQueue()::: retries.length="
                    + retryList.length);

        boolean first_update_sent = false;
        for (String record : retryList) {

            // Debug: Increase count by one
            int count = pref.getInt("fetchcount", 0);
            // The counter grows for every record visited, including wifi-only records that are
            // skipped.
            pref.edit().putInt("fetchcount", ++count).commit();

            // Fifth line of the record holds the wifi-only flag
            String[] rec = record.split("\n");
            // Each record must have at least five newline-separated lines. Anything other than
            // "true" (in any case) counts as not wifi-only.
            boolean wifiOnly = Boolean.parseBoolean(rec[4]);
            if (!wifiOnly || ConnectivityChangeManager.isOnWifi(this)) {

                WifiManager.WifiLock wLock = null;
                try {
                    // The lock is taken whenever Wi-Fi is connected, even for records that are not
                    // wifi-only. The finally block releases it even if fetch throws.
                    if (ConnectivityChangeManager.isOnWifi(this)) {
                        // Disable sleep by acquiring Wi-Fi lock
                        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                        wLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "IMSWifiFetchLockTag");
                        wLock.acquire();
                    }
                    int return_code;
                    return_code = idml.fetch(record);
                    if (return_code != 0) {
                        if (IMSModule.DEBUG)
                            DebugService.logInfo("idml/IDMLMessageService", "runRetryQueue()::: idml.fetch() returned non-success code: return_code =" + return_code);

                        // Debug: increase failure count by one
                        int failFetchCount = pref.getInt("failedfetchcount", 0);
                        pref.edit().putInt("failedfetchcount", ++failFetchCount).commit();

                        // Schedule permanent failure codes for removal
                        if (isPermanentFailureCode(return_code)) {
                            if (IMSModule.DEBUG)
                                DebugService.logInfo("idml/IDMLMessageService", "runRetryQueue()::: discard fetch retry: return_code =" + return_code);
                            idml.removeRetry(record);
                        } else if (!idml.scheduleRetry(record)) {
                            idml.removeRetry(record);
                            first_update_sent = true;
                        }

                    } else {
                        // if successful, then remove from retry queue
                        idml.removeRetry(record);
                        first_update_sent = true;
                    }
                } finally {
                    if (wLock != null) {
                        if (wLock.isHeld()) {
                            wLock.release();
                        }
                    }
                }

            } else {
                // A JobScheduler job is only requested on N and later. Below that, nothing is
                // scheduled here for the skipped record.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Schedule the next fetch to make sure application retry wifi fetch if required
                    JobSchedulerService.setNotifyOnWifiConnection(this);
                }
                if (IMSModule.DEBUG)
                    DebugService.logInfo("idml/IDMLMessageService", "runRetryQueue()::: skipping fetch since wifi only required");
            }
        }

        if (IMSModule.DEBUG)
            DebugService.logInfo("idml/IDMLMessageService", "runRetryQueue()::: returning should_update=" + first_update_sent);
        return first_update_sent;
    }

    /**
     * Examine next delayed fetch time and set event if present
     */
    private void scheduleDelayedFetch(IDMLManager idml) {

        // schedule next fetch of delayed messages
        long nextfetch;
        nextfetch = idml.getNextDelayedFetchTime();
        // Zero or negative means no delayed message is pending, so no alarm is set.
        if (nextfetch > 0) {
            DebugService.putPref(this, "event_next_delayed_fetch", CoreUtils.formatTime(nextfetch));
            Intent i2 = new Intent(this, IDMLBroadcastReceiver.class);
            i2.setAction(IMSModule.ACTION_DELAYED_FETCH);
            // From API 19, set() may be deferred and batched, so setExact keeps the requested
            // time. The same action and request code replace any earlier alarm of this kind.
            if (android.os.Build.VERSION.SDK_INT > 18) {
                ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setExact(
                        AlarmManager.RTC_WAKEUP, nextfetch, PendingIntent.getBroadcast(this, 0, i2,
                                PendingIntent.FLAG_ONE_SHOT));
            } else {
                ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(
                        AlarmManager.RTC_WAKEUP, nextfetch, PendingIntent.getBroadcast(this, 0, i2,
                                PendingIntent.FLAG_ONE_SHOT));
            }
            if (IMSModule.DEBUG)
                DebugService.logInfo(
                        "idml/IDMLMessageService",
                        "setNextDelayedFetchTimer()::: done processing delayed fetch messages, schedule next fetch operation for "
                                + CoreUtils.formatTime(nextfetch) + " [+"
                                + ((nextfetch - System.currentTimeMillis()) / 1000) + "seconds]");
        } else {
            if (IMSModule.DEBUG)
                DebugService
                        .logInfo("idml/IDMLMessageService",
                                "setNextDelayedFetchTimer()::: done processing delayed fetch messages, no next fetch time scheduled");
        }
    }

    /**
     * Schedule an alarm for the next fetch retry attempt, if any.
     */
    private void scheduleFetchRetry(IDMLManager idml) {

        // schedule next retry
        long nextretry;
        nextretry = idml.getNextRetryTime();
        // Only a negative value means nothing to retry. Any other value is scheduled, and a time
        // already in the past fires at once.
        if (nextretry < 0) {
            if (IMSModule.DEBUG)
                DebugService
                        .logInfo("idml/IDMLMessageService",
                                "setNextFetchRetry()::: fetch retry complete, no next fetch retry needs scheduled");
            return;
        }

        // Save the next retry time to preferences
        DebugService.putPref(this, "event_next_fetch_retry", CoreUtils.formatTime(nextretry));

        Intent i2 = new Intent(this, IDMLBroadcastReceiver.class);
        i2.setAction(IMSModule.ACTION_FETCH_RETRY);
        if (android.os.Build.VERSION.SDK_INT > 18) {
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setExact(
                    AlarmManager.RTC_WAKEUP, nextretry, PendingIntent.getBroadcast(this, 0, i2,
                            PendingIntent.FLAG_ONE_SHOT));
        } else {
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                    nextretry, PendingIntent.getBroadcast(this, 0, i2, PendingIntent.FLAG_ONE_SHOT));
        }
        if (IMSModule.DEBUG)
            DebugService.logInfo(
                    "idml/IDMLMessageService",
                    "setNextFetchRetry()::: schedule next fetch retry operation for "
                            + CoreUtils.formatTime(nextretry) + " [+"
                            + (nextretry - System.currentTimeMillis()) / 1000 + "seconds]");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            ImsPreferences pref = ImsPreferences.getInstance(this);
            IDMLManager idml = IDMLManager.getInstance(this);

            if (intent != null) {
                final String action = intent.getAction();
                if (action != null) {
                    if (IMSModule.DEBUG)
                        DebugService.logInfo("idml/IDMLMessageService", "onHandleIntent(action=" + action + ")");

                    if (action.equals(IMSModule.ACTION_PROCESS_MESSAGE)) {
                        String message = intent.getStringExtra("message");
                        if (message == null) {
                            if (IMSModule.DEBUG)
                                DebugService.logInfo(
                                        "idml/IDMLMessageService",
                                        "onHandleIntent()::: discard process message intent"
                                                + " (missing required extras)");
                            return;
                        }
                        handleIdmlMessage(message, pref, idml);
                    } else if (action.equals(IMSModule.ACTION_PROCESS_DELAYED_MESSAGES)) {
                        processDelayedMessages(pref, idml);
                    } else if (action.equals(IMSModule.ACTION_RESET)) {
                        resetState(idml);
                    } else if (action.equals(IMSModule.ACTION_FETCH_RETRY)) {
                        retryAndScheduleFetch(idml);
                    } else if (action.equals(IMSModule.ACTION_REMOVE_CAMPAIGN)) {
                        removeCampaign(idml, intent.getStringExtra("campaignId"));
                    }
                    // Unknown actions are ignored, and the finally block still runs.
                    return;
                }
            }
            if (IMSModule.DEBUG)
                DebugService.logWarning("idml/IDMLMessageService",
                        "onHandleIntent()::: Intent is null or intent has no action");
        } finally {
            // Release the wake-lock, provided by the WakefulBroadcastReceiver.
            if (intent != null) {
                // The intent may have come from either receiver, so both are told to finish. The
                // call does nothing for an intent that carries no wake lock from that receiver.
                IDMLBroadcastReceiver.completeWakefulIntent(intent);
                IDMLEventReceiver.completeWakefulIntent(intent);
            }
        }
    }

}
