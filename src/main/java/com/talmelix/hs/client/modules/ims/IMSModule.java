/*
 * Action names, tracing flags and persisted IMS state are shared between the receivers and
 * services. Every action string is one fixed prefix plus a name. initialize copies the
 * "imstracing" setting into three flags. The suspended flag and the item id live in the private
 * "ims_prefs" file. IMSBroadcastReceiver calls initialize first, then setSuspended on suspend or
 * resume, before it starts any service.
 */
package com.talmelix.hs.client.modules.ims;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;

import java.util.UUID;

/**
 * Shared state of the IMS (IDML messaging) part: the intent actions its receivers and services
 * pass among themselves, its tracing switch and its suspended state. Each ACTION_* name is the
 * same action as the action* name it stands beside.
 */
public final class IMSModule {
    private IMSModule() {
    }

    /**
     * Every action below is this prefix plus a name, so a name only has to be unique among these
     * constants to give a distinct action.
     */
    private static final String P = "com.talmelix.ecid.ims.";

    public static final String actionAppCreate = P + "APP_CREATE";
    public static final String actionRegistered = P + "REGISTERED";
    public static final String actionSuspend = P + "SUSPEND";
    public static final String actionResume = P + "RESUME";
    public static final String actionUpdate = P + "IDML_UPDATE";
    public static final String actionReport = P + "REPORT";
    public static final String actionFetchDelayed = P + "DELAYED_FETCH";
    public static final String actionFetchRetry = P + "FETCH_RETRY";
    public static final String actionProcessMessage = P + "PROCESS_MESSAGE";
    public static final String actionProcessDelayedMessages = P + "PROCESS_DELAYED_MESSAGES";
    public static final String actionDeleteCampaign = P + "REMOVE_CAMPAIGN";
    public static final String actionReceivedIdml = P + "RECEIVED_IDML";
    public static final String actionRestoreNotification = P + "RESTORE_NOTIFICATION";
    public static final String actionNotificationCleared = P + "NOTIFICATION_CLEARED";
    public static final String actionNotificationSelected = P + "NOTIFICATION_SELECTED";
    public static final String actionSendNotificationRegid = P + "SEND_NOTIFICATION_REGID";
    public static final String actionSendNotificationNewRegid = P + "SEND_NOTIFICATION_NEW_REGID";
    public static final String actionSendNotificationAck = P + "SEND_NOTIFICATION_ACK";
    public static final String actionReregister = P + "REREGISTER";
    public static final String actionSendDeviceInfo = P + "SEND_DEVICE_INFO";
    public static final String actionMatchedSmsReceive = P + "MATCHED_SMS_RECEIVE";
    public static final String actionMatchedSmsSend = P + "MATCHED_SMS_SEND";
    public static final String actionMatchedWifiSsid = P + "MATCHED_WIFI_SSID";
    public static final String actionCheckTemplateUpdates = P + "CHECK_TEMPLATE_UPDATES";
    public static final String actionStopSmsObserver = P + "STOP_SMS_OBSERVER";
    public static final String actionSaveMedia = P + "SAVE_MEDIA";
    public static final String actionSmsSent = P + "SMS_SENT";
    public static final String actionSmsDelivered = P + "SMS_DELIVERED";
    public static final String actionConnectivityAvailable = P + "CONNECTIVITY_AVAILABLE";
    public static final String actionWifiAvailable = P + "WIFI_AVAILABLE";
    public static final String actionMobileAvailable = P + "MOBILE_AVAILABLE";
    public static final String actionMobileHiPriAvailable = P + "MOBILE_HIPRI_AVAILABLE";

    /**
     * Each alias holds the very same String as its action* field, so an intent built with either
     * name matches the other in equals checks such as the receiver's lists.
     */
    public static final String ACTION_IDML_UPDATE = actionUpdate;
    public static final String ACTION_DELAYED_FETCH = actionFetchDelayed;
    public static final String ACTION_FETCH_RETRY = actionFetchRetry;
    public static final String ACTION_PROCESS_MESSAGE = actionProcessMessage;
    public static final String ACTION_PROCESS_DELAYED_MESSAGES = actionProcessDelayedMessages;
    public static final String ACTION_REMOVE_CAMPAIGN = actionDeleteCampaign;
    /** A suspended IMS resets its message state. */
    public static final String ACTION_RESET = actionSuspend;
    /**
     * These three are defined only here, with no action* field of the same value.
     */
    public static final String ACTION_END_OF_CALL_INCOMING = P + "END_OF_CALL_INCOMING";
    public static final String ACTION_END_OF_CALL_OUTGOING = P + "END_OF_CALL_OUTGOING";
    public static final String ACTION_NFC_TEMPLATE = P + "NFC_TEMPLATE";

    /** The preference files the debug service may read and write. */
    public static final String[] prefsNames = {"ims_prefs", "ims_campaign_prefs", "ims_active_notifications_prefs"};

    public static String appLogTag = "hs";
    public static String imsLogTag = "ims";

    /** Tracing of the IMS part, switched by the "imstracing" setting. */
    public static volatile boolean tracingEnabled, TRACING, DEBUG;

    /** The observer of the sent-SMS box while an SMS-send template is armed. */
    public static ContentObserver smsObserver;

    /**
     * The application context is used so that any caller's context reaches the same "ims_prefs"
     * file, which is also the first entry of prefsNames.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("ims_prefs", Context.MODE_PRIVATE);
    }

    /** Reads the tracing switch; every IMS entry point calls this first. */
    public static void initialize(Context context) {
        ImsPreferences settings = ImsPreferences.getInstance(context);
        // The chained assignment gives TRACING and DEBUG the same value as tracingEnabled. Each
        // call re-reads the setting, so a changed "imstracing" takes effect on the next entry
        // point.
        tracingEnabled = TRACING = DEBUG = settings.getBoolean("imstracing");
    }

    public static boolean isSuspended(Context context) {
        // This is false until setSuspended has stored a value, so a fresh install counts as not
        // suspended.
        return prefs(context).getBoolean("suspended", false);
    }

    static void setSuspended(Context context, boolean suspended) {
        // commit writes synchronously, so the new value is stored before onReceive goes on to
        // start the services for the same action.
        prefs(context).edit().putBoolean("suspended", suspended).commit();
    }

    /** This installation's IMS item id, made once. */
    public static synchronized String getItemId(Context context) {
        // Because the method is synchronized, two concurrent first calls cannot both read null and
        // store different ids; the second one reads the id the first one committed.
        SharedPreferences p = prefs(context);
        String id = p.getString("itemid", null);
        if (id == null) {
            // A random UUID is a 36-character string, and it stays as the id until the preferences
            // file is cleared.
            id = UUID.randomUUID().toString();
            p.edit().putString("itemid", id).commit();
        }
        return id;
    }
}
