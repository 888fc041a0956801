package com.talmelix.hs.client.modules.ims.idml;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.legacy.content.WakefulBroadcastReceiver;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talmelix.hs.client.modules.ims.DebugService;
import com.talmelix.hs.client.modules.ims.IMSBroadcastReceiver;
import com.talmelix.hs.client.modules.ims.IMSModule;
import com.talmelix.hs.client.modules.ims.ImsPreferences;
import com.talmelix.hs.client.modules.ims.core.ConnectivityChangeManager;
import com.talmelix.hs.client.modules.ims.core.CoreUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class IDMLBroadcastReceiver extends WakefulBroadcastReceiver {
    private void handleConnectivityAvailable(Context context) {
        Intent intent = new Intent(context, IDMLMessageService.class);
        intent.setAction(IMSModule.actionFetchRetry);
        startWakefulService(context, intent);

        Intent intent2 = new Intent(context, IDMLReportService.class);
        intent2.setAction(IMSModule.actionReport);
        startWakefulService(context, intent2);

        if (!ConnectivityChangeManager.isOnWifi(context)) return;
        Intent intent4 = new Intent(context, TemplateService.class);
        intent4.setAction(IMSModule.actionWifiAvailable);
        startWakefulService(context, intent4);
    }

    private void handleUpdate(Context context, Intent intent) {
        String s = intent.getStringExtra("nextupdatedescription");
        if (IMSModule.tracingEnabled)
            DebugService.logDebug("idml/IDMLBroadcastReceiver", "handleUpdate()::: intent has nextupdatedescription" + (TextUtils.isEmpty(s) ? " not set to anything" : "=" + s));

        if (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            if (IMSModule.tracingEnabled)
                DebugService.logDebug("idml/IDMLBroadcastReceiver", "handleUpdate()::: phone is off-hook so delaying update run");
            s = "Phone is off-hook delaying update run";
        }

        Intent intent2 = new Intent(context, IDMLUpdateService.class);
        if (!TextUtils.isEmpty(s))
            intent2.putExtra("nextupdatedescription", s);
        startWakefulService(context, intent2);
    }

    private void handleReport(Context context) {
        Intent intent = new Intent(context, IDMLReportService.class);
        intent.setAction(IMSModule.actionReport);
        startWakefulService(context, intent);
    }

    private void handleGCMReceived(Context context, Intent intent) {
        try {
            ImsPreferences imsPreferences = ImsPreferences.getInstance(context);
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                if (IMSModule.tracingEnabled)
                    DebugService.logDebug("idml/IDMLBroadcastReceiver", "handleGCMReceived()::: discard GCM intent (no extras)");
                return;
            }
            String s = bundle.getString("msgType");
            if (s == null) {
                if (IMSModule.tracingEnabled)
                    DebugService.logDebug("idml/IDMLBroadcastReceiver", "handleGCMReceived()::: GCM message is not an IMS message so ignoring");
                return;
            }
            if (IMSModule.tracingEnabled)
                DebugService.logDebug("idml/IDMLBroadcastReceiver", "handleGCMReceived()::: GCM message type = " + s);

            if (IMSModule.isSuspended(context)) {
                if (s.equalsIgnoreCase("imsResume")) {
                    Intent intent2 = new Intent(context, IMSBroadcastReceiver.class);
                    intent2.setAction(IMSModule.actionResume);
                    context.sendBroadcast(intent2);
                }
            } else {
                if (s.equalsIgnoreCase("imsFetch")) {
                    String hostname = bundle.getString("hostname", "");
                    String port = bundle.getString("port", "");
                    String path = bundle.getString("path", "");
                    String delay = bundle.getString("delay", "");
                    String expirationTime = bundle.getString("expirationTime", "");
                    String connectType = bundle.getString("connectType", "0");
                    String msg = "//brew:" + imsPreferences.getString("imssmsprefix") + ":01<" + hostname + "<" + port + "<" + path + "<" + delay + "<" + expirationTime + "<" + connectType;
                    Intent intent3 = new Intent(context, IDMLMessageService.class);
                    intent3.setAction(IMSModule.actionProcessMessage).putExtra("message", msg);
                    startWakefulService(context, intent3);
                } else if (s.equalsIgnoreCase("imsReg")) {
                    String serverSecret = bundle.getString("serverSecret", "");
                    Intent intent2 = new Intent(context, IMSBroadcastReceiver.class);
                    intent2.setAction(IMSModule.actionSendNotificationAck).putExtra("ack", serverSecret);
                    context.sendBroadcast(intent2);
                } else if (s.equalsIgnoreCase("imsDeleteCampaign")) {
                    String campaignId = bundle.getString("campaignId");
                    if (!TextUtils.isEmpty(campaignId)) {
                        Intent intent3 = new Intent(context, IDMLMessageService.class);
                        intent3.setAction(IMSModule.actionDeleteCampaign).putExtra("campaignId", campaignId);
                        startWakefulService(context, intent3);
                    }
                } else if (s.equalsIgnoreCase("imsSendDeviceInfo")) {
                    String hostname = bundle.getString("hostname", "");
                    String port = bundle.getString("port", "");
                    String path = bundle.getString("path", "");
                    Intent intent4 = new Intent(context, IDMLReportService.class);
                    intent4.setAction(IMSModule.actionSendDeviceInfo).putExtra("hostname", hostname).putExtra("port", port).putExtra("path", path);
                    startWakefulService(context, intent4);
                } else if (s.equalsIgnoreCase("imsText")) {
                    String sms_message = bundle.getString("text", "");
                    String template_id = TemplateManager.getInstance(context).matchTemplate(context, "*", sms_message);
                    if (template_id != null) {
                        String sms_received_timestamp = CoreUtils.getTimestamp();
                        if (IMSModule.tracingEnabled)
                            DebugService.logDebug("idml/IDMLBroadcastReceiver", "handleGCMReceived()::: GCM message matched a template at " + sms_received_timestamp);
                        Intent intent5 = new Intent(context, TemplateService.class);
                        intent5.setAction(IMSModule.actionMatchedSmsReceive).putExtra("template_id", template_id).putExtra("sms_message", sms_message).putExtra("sms_received_timestamp", sms_received_timestamp).putExtra("sms_origin", "*");
                        startWakefulService(context, intent5);
                    }
                } else if (s.equalsIgnoreCase("imsSuspend")) {
                    Intent intent6 = new Intent(context, IMSBroadcastReceiver.class);
                    intent6.setAction(IMSModule.actionSuspend);
                    context.sendBroadcast(intent6);
                } else if (s.equalsIgnoreCase("msgConfig")) {
                    String msgProperties = bundle.getString("msgProperties");
                    if (msgProperties != null) {
                        if (IMSModule.tracingEnabled)
                            DebugService.logDebug("idml/IDMLBroadcastReceiver", "handleGCMReceived()::: jsonPropertyString=" + msgProperties);
                        JSONArray jsonArray = new JSONArray(msgProperties);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.getString("type").equalsIgnoreCase("string")) {
                                imsPreferences.setString(jsonObject.getString("name"), jsonObject.getString("value"));
                            } else if (jsonObject.getString("type").equalsIgnoreCase("boolean")) {
                                imsPreferences.setBoolean(jsonObject.getString("name"), jsonObject.getBoolean("value"));
                            } else if (jsonObject.getString("type").equalsIgnoreCase("long")) {
                                imsPreferences.setLong(jsonObject.getString("name"), jsonObject.getLong("value"));
                            } else if (jsonObject.getString("type").equalsIgnoreCase("int")) {
                                imsPreferences.setInt(jsonObject.getString("name"), jsonObject.getInt("value"));
                            }
                        }
                    }
                } else if (IMSModule.tracingEnabled) {
                    DebugService.logDebug("idml/IDMLBroadcastReceiver", "handleGCMReceived()::: GCM message nothing I care about");
                }
            }
        } catch (Exception e) {
            if (IMSModule.tracingEnabled)
                DebugService.logException("idml/IDMLBroadcastReceiver", "exception in handleGCMReceived()::: ", e);
        }
    }

    private void handleFetchDelayed(Context context) {
        Intent intent = new Intent(context, IDMLMessageService.class);
        intent.setAction(IMSModule.actionProcessDelayedMessages);
        startWakefulService(context, intent);
    }

    private void handleSaveMedia(Context context, Intent intent) {
        startWakefulService(context, intent.setComponent(new ComponentName(context.getPackageName(), SaveMediaService.class.getName())));
    }

    private void handleFetchRetry(Context context) {
        Intent intent = new Intent(context, IDMLMessageService.class);
        intent.setAction(IMSModule.actionFetchRetry);
        startWakefulService(context, intent);
    }

    private void forwardToTemplateService(Context context, Intent intent) {
        startWakefulService(context, intent.setComponent(new ComponentName(context.getPackageName(), TemplateService.class.getName())));
    }

    private void handleRegistered(Context context) {
        Intent intent = new Intent(context, TemplateService.class);
        intent.setAction(IMSModule.actionRegistered);
        startWakefulService(context, intent);
    }

    private void handleResume(Context context) {
        Intent intent = new Intent(context, TemplateService.class);
        intent.setAction(IMSModule.actionResume);
        startWakefulService(context, intent);
    }

    private void handleSuspend(Context context) {
        Intent intent = new Intent(context, IDMLMessageService.class);
        intent.setAction(IMSModule.actionSuspend);
        startWakefulService(context, intent);

        Intent intent2 = new Intent(context, TemplateService.class);
        intent2.setAction(IMSModule.actionSuspend);
        startWakefulService(context, intent2);

        Intent intent3 = new Intent(context, IDMLReportService.class);
        intent3.setAction(IMSModule.actionSuspend);
        startWakefulService(context, intent3);
    }

    private void handleAppCreate(Context context) {
        context.getSharedPreferences("ims_prefs", Context.MODE_PRIVATE).edit().putString("nextupdatetime", "").putString("nextupdatedescription", "").commit();

        Intent intent = new Intent(context, IDMLUpdateService.class);
        intent.putExtra("nextupdatedescription", IMSModule.actionAppCreate);
        startWakefulService(context, intent);

        Intent intent2 = new Intent(context, TemplateService.class);
        intent2.setAction(IMSModule.actionAppCreate);
        startWakefulService(context, intent2);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IMSModule.initialize(context);
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (IMSModule.tracingEnabled)
                    DebugService.logDebug("idml/IDMLBroadcastReceiver", "onReceive(action=" + action + ")");
                if (action.equals(IMSModule.actionAppCreate)) {
                    handleAppCreate(context);
                } else if (action.equals(IMSModule.actionRegistered)) {
                    handleRegistered(context);
                } else if (action.equals("com.talmelix.ecid.gcm.RECEIVED")) {
                    handleGCMReceived(context, intent);
                } else if (action.equals(IMSModule.actionUpdate)) {
                    handleUpdate(context, intent);
                } else if (action.equals(IMSModule.actionReport)) {
                    handleReport(context);
                } else if (action.equals(IMSModule.actionFetchDelayed)) {
                    handleFetchDelayed(context);
                } else if (action.equals(IMSModule.actionFetchRetry)) {
                    handleFetchRetry(context);
                } else if (action.equals(IMSModule.actionSuspend)) {
                    handleSuspend(context);
                } else if (action.equals(IMSModule.actionResume)) {
                    handleResume(context);
                } else if (action.equals(IMSModule.actionMatchedSmsSend) || action.equals(IMSModule.actionCheckTemplateUpdates)) {
                    forwardToTemplateService(context, intent);
                } else if (action.equals(IMSModule.actionSaveMedia)) {
                    handleSaveMedia(context, intent);
                } else if (action.equals(IMSModule.actionConnectivityAvailable)) {
                    handleConnectivityAvailable(context);
                } else {
                    if (IMSModule.tracingEnabled)
                        DebugService.logDebug("idml/IDMLBroadcastReceiver", "onReceive()::: discard broadcast action - cannot handle");
                }
                return;
            }
        }
        if (IMSModule.tracingEnabled)
            DebugService.logError("idml/IDMLBroadcastReceiver", "onReceive()::: Intent is null or intent has no action");
    }
}
