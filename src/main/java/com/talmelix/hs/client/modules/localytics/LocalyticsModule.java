package com.talmelix.hs.client.modules.localytics;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.utils.ScriptAPI;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.utils.Analytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.localytics.androidx.Localytics;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Localytics module.
 */

@ScriptAPI
public class LocalyticsModule extends BaseModule {
    public LocalyticsModule(CoreFacade core) {
        super("localytics", core);
    }

    private static boolean loggingEnabled = true;
    private static volatile boolean reportingEnabled = true;


    private static void sendCustomEvent(String eventName, String attributes){
        Map<String,String> attrMap = new HashMap<String,String>();

        if (eventName == null) {
            Logger.error("hs/modules/ll","Null name for custom event prohibited");
            return;
        }

        try {

            JSONObject attr = new JSONObject(attributes);
            Iterator<String> iterator = attr.keys();

            Logger.info("hs/modules/ll","Localytics Custom event: " + eventName);
            while(iterator.hasNext()) {
                String key = iterator.next();
                Object val = attr.get(key);

                Logger.info("hs/modules/ll","  " + key +" " +" " + val);
                attrMap.put(key, ""+val);
            }
            Localytics.tagEvent(eventName, attrMap);

        } catch (JSONException e) {
            Logger.error("hs/modules/ll", "Bad json for custom event " + eventName + ". " + e);
        }
    }

    public static void appCreate() {


        Localytics.setLoggingEnabled(loggingEnabled);

        Logger.info("hs/modules/ll","Initialize Localytics");
        Localytics.autoIntegrate((Application) ShellApplication.getContext());

        SharedPreferences prefs = ShellApplication.getContext().getSharedPreferences("pp.prefs", 0);

        reportingEnabled = prefs.getBoolean("localytics-reporting-enabled", true);



        registerPushToken();

    }

    static void registerPushToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Logger.warn("hs/modules/ll","getInstanceId failed" + task.getException());
                    return;
                }

                // Get new Instance ID token
                InstanceIdResult result = task.getResult();
                if(result == null) {
                    Logger.warn("hs/modules/ll","getResult failed" + task.getException());
                    return;
                }
                String token = result.getToken();
                Logger.info("hs/modules/ll","Push client token: " + token);
                // Register push client with Localytics
                Localytics.setPushRegistrationId(token);

            }
        });
    }

    static void deliverPushToken(String token) {

        Localytics.setPushRegistrationId(token);
    }

    public static void deliverPayload(Map<String,String> data) {

        if(data == null) {
            Logger.warn("hs/modules/ll","Missing data in deliverPayload");
            return;
        }
        Logger.info("hs/modules/ll","Passing data: "+data.toString() + " to localytics");
        boolean handledByLocalytics = Localytics.handleFirebaseMessage(data);
        data.put("handled-by-localytics", handledByLocalytics ? "true" : "false");
    }

    public static void lytics(Map<String,String> attr){

        if (!reportingEnabled) {
            Logger.warn("hs/modules/ll","Localytics reporting not enabled");
            return;
        }

        String meth = attr.get("method");

        if (meth == null) {
            Logger.warn("hs/modules/ll","Missing required key: method in map");
            return;
        }

        switch (meth) {
            case "addStatistics":
                {
                    String eventName = attr.get("key");
                    //Remove "key" since it should not be uploaded to Localytics as statistics
                    attr.remove("key");
                    if (attr.isEmpty())
                        Localytics.tagEvent(eventName);
                    else
                        Localytics.tagEvent(eventName, attr);
                }
                break;

            case "customEvent":
                sendCustomEvent(attr.get("key"), attr.get("json"));
                break;

            case "setEnumeration":
                {
                    String eventName = attr.get("key");
                    //Remove "key" since it should not be uploaded to Localytics as statistics
                    attr.remove("key");
                    Localytics.tagEvent(eventName, attr);
                }
                break;

            case "logEvent":
                Localytics.tagEvent(attr.get("event"));
                break;

            case "setStatistic":
                {
                    String eventName = attr.get("key");
                    attr.remove("key");
                    Localytics.tagEvent(eventName, attr);
                }
                break;

            case "deliverToken":
                deliverPushToken(attr.get("token"));
                break;
            case "deliverPayload":
                {
                attr.remove("method"); //Only pass the data to localytics;
                deliverPayload(attr);
                }
                break;
         }
    }

    public static void newIntent(Activity a ,Intent intent) {

        Logger.debug("hs/modules/ll", "onNewIntent invoked for Localytics");
        Localytics.onNewIntent(a,intent);
    }

    @Override
    public void onParameterChange(String key, String value) {
        if ("localytics-reporting-enabled".equals(key))
            reportingEnabled = Boolean.parseBoolean(value);
    }

    @Override
    public void onParameterDelete(String key) {
        if ("localytics-reporting-enabled".equals(key))
            reportingEnabled = true;
    }

    @ScriptAPI
    public static final class Api{

        @JavascriptInterface
        public synchronized void addProfileAttributesToDateSet(String key, long[] values) {
            if (Analytics.isEnabled()) {
                Date[] dates = new Date[values.length];
                for (int i = 0; i < values.length; i++)
                    dates[i] = new Date(values[i]);
                Localytics.addProfileAttributesToSet(key, dates, Localytics.ProfileScope.APPLICATION);
            }
        }

        @JavascriptInterface
        public synchronized void addProfileAttributesToNumericSet(String key, long[] values) {
            if (Analytics.isEnabled()) {
                Localytics.addProfileAttributesToSet(key, values, Localytics.ProfileScope.APPLICATION);
            }
        }

        @JavascriptInterface
        public synchronized void addProfileAttributesToStrSet(String key, String[] values) {
            if (Analytics.isEnabled()) {
                Localytics.addProfileAttributesToSet(key, values, Localytics.ProfileScope.APPLICATION);
            }
        }

        @JavascriptInterface
        public synchronized void addStatistic(String statisticId) {
            if (Analytics.isEnabled()) {
                Analytics.addStatistic(statisticId);
            }
        }

        @JavascriptInterface
        public synchronized void averageStatistic(String statisticId, double newValue) {
            if (Analytics.isEnabled()) {
                Analytics.averageStatistic(statisticId, newValue);
            }
        }

        @JavascriptInterface
        public synchronized void debug() {
            String localyticsKey = Localytics.getAppKey();
            String localyticsDimo0 = Localytics.getCustomDimension(0);
            boolean localyticsLoggingEnabled = Localytics.isLoggingEnabled();
            Localytics.isOptedOut();
            String localyticsAuthToken = Localytics.getInstallationId();
            String localyticsLibVersion = Localytics.getLibraryVersion();

            String customerId = Localytics.getCustomerId();
            String customerIdentifier = Localytics.getIdentifier(customerId);

            String pushRegistrationId = Localytics.getPushRegistrationId();

            Logger.debug("hs/modules/ll", "app-key: " + localyticsKey + ", dimo_0:  " + localyticsDimo0 +
                            ", logging enabled " + localyticsLoggingEnabled + ", auth-token: " + localyticsAuthToken +
                            ", lib-verion: " + localyticsLibVersion +
                            ", customer-id: " + customerId
                    );

            Logger.debug("hs/modules/ll", "customer id indentifier:" + customerIdentifier +
                    ",PUSH-REGISTRATION-ID: " + pushRegistrationId);
        }

        @JavascriptInterface
        public synchronized void decrementProfileAttribute(String key, int delta) {
            if (Analytics.isEnabled()) {
                Localytics.decrementProfileAttribute(key, delta, Localytics.ProfileScope.APPLICATION);
            }
        }

        @JavascriptInterface
        public synchronized void deleteProfileAttribute(String key) {
            if (Analytics.isEnabled()) {
                Localytics.deleteProfileAttribute(key, Localytics.ProfileScope.APPLICATION);
            }
        }

        @JavascriptInterface
        public synchronized void incrementProfileAttribute(String key, int delta) {
            if (Analytics.isEnabled()) {
                Localytics.incrementProfileAttribute(key, delta, Localytics.ProfileScope.APPLICATION);
            }
        }

        @JavascriptInterface
        public synchronized void logEvent(String eventName) {
            if (Analytics.isEnabled()) {
                Analytics.logEvent(eventName);
            }
        }

        @JavascriptInterface
        public synchronized void reportCustomEvent(String eventName, String attributes) {
            if (Analytics.isEnabled()) {
                Analytics.reportCustomEvent(eventName, attributes);
            }
        }

        @JavascriptInterface
        public synchronized void removeProfileAttributesFromDateSet(String key, long[] values) {
            if (Analytics.isEnabled()) {
                Date[] dates = new Date[values.length];
                for (int i = 0; i < values.length; i++)
                    dates[i] = new Date(values[i]);
                Localytics.removeProfileAttributesFromSet(key, dates, Localytics.ProfileScope.APPLICATION);
            }
        }

        @JavascriptInterface
        public synchronized void removeProfileAttributesFromNumericSet(String key, long[] values) {
            if (Analytics.isEnabled()) {
                Localytics.removeProfileAttributesFromSet(key, values, Localytics.ProfileScope.APPLICATION);
            }
        }

        @JavascriptInterface
        public synchronized void removeProfileAttributesFromStrSet(String key, String[] values) {
            if (Analytics.isEnabled()) {
                Localytics.removeProfileAttributesFromSet(key, values, Localytics.ProfileScope.APPLICATION);
            }
        }

        @JavascriptInterface
        public synchronized void setEnumeration(String eventName, String enumValue) {
            if (Analytics.isEnabled()) {
                Analytics.setEnumeration(eventName, enumValue);
            }
        }

        @JavascriptInterface
        public synchronized void setProfileAttributeDate(String key, long date) {
            if (Analytics.isEnabled()) {
                Localytics.setProfileAttribute(key, new Date(date), Localytics.ProfileScope.APPLICATION);
            }
        }

        @JavascriptInterface
        public synchronized void setProfileAttributeDateSet(String key, long[] values) {
            if (Analytics.isEnabled()) {
                Date[] dates = new Date[values.length];
                for (int i = 0; i < values.length; i++)
                    dates[i] = new Date(values[i]);
                Localytics.setProfileAttribute(key, dates, Localytics.ProfileScope.APPLICATION);
            }
        }

        @JavascriptInterface
        public synchronized void setProfileAttributeNumeric(String key, int value) {
            if (Analytics.isEnabled()) {
                Localytics.setProfileAttribute(key, value, Localytics.ProfileScope.APPLICATION);
            }
        }

        @JavascriptInterface
        public synchronized void setProfileAttributeNumericSet(String key, long[] values) {
            if (Analytics.isEnabled()) {
                Localytics.setProfileAttribute(key, values, Localytics.ProfileScope.APPLICATION);
            }
        }

        @JavascriptInterface
        public synchronized void setProfileAttributeStrSet(String key, String[] values) {
            if (Analytics.isEnabled()) {
                Localytics.setProfileAttribute(key, values, Localytics.ProfileScope.APPLICATION);
            }
        }

        @JavascriptInterface
        public synchronized void setProfileAttributeString(String key, String value) {
            if (Analytics.isEnabled()) {
                Localytics.setProfileAttribute(key, value, Localytics.ProfileScope.APPLICATION);
            }
        }

        @JavascriptInterface
        public synchronized void addStatistic(String statisticId, int value) {
            if (Analytics.isEnabled()) {
                Analytics.addStatistic(statisticId, value);
            }
        }

        @JavascriptInterface
        public synchronized void setStatistic(String statisticId, int value) {
            if (Analytics.isEnabled()) {
                Analytics.setStatistic(statisticId, value);
            }
        }

        @JavascriptInterface
        public synchronized void tagScreen(String screenName) {
            if (Analytics.isEnabled()) {
                Localytics.tagScreen(screenName);
            }
        }
        @JavascriptInterface
        public void upload() {
            Logger.debug("hs/modules/ll", "Localytics updload data");
            Localytics.upload();
        }
    }

    @Override
    public void registerBackground() {
        setBackgroundAPI(new Api());
    }

    @Override
    public void registerForeground() {
        setForegroundAPI(new Api());
    }
}
