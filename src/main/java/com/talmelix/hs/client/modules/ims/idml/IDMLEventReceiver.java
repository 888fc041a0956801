package com.talmelix.hs.client.modules.ims.idml;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import androidx.legacy.content.WakefulBroadcastReceiver;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.talmelix.hs.client.modules.ims.DebugService;
import com.talmelix.hs.client.modules.ims.IMSModule;
import com.talmelix.hs.client.modules.ims.ImsPreferences;
import com.talmelix.hs.client.modules.ims.core.AddressNormalizer;
import com.talmelix.hs.client.modules.ims.core.CoreUtils;

public class IDMLEventReceiver extends WakefulBroadcastReceiver {
    private void handleDataSMSReceived(Context context, Intent intent, ImsPreferences imsPreferences, TemplateManager templateManager) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            if (IMSModule.tracingEnabled)
                DebugService.logDebug("idml/IDMLEventReceiver", "handleDataSMSReceived()::: discard intent with no extras");
            return;
        }
        Object[] objects = (Object[]) bundle.get("pdus");
        if (objects == null) {
            if (IMSModule.tracingEnabled)
                DebugService.logDebug("idml/IDMLEventReceiver", "handleDataSMSReceived()::: discard intent with no pdus");
            return;
        }
        String rxTimeStr = CoreUtils.getTimestamp();
        boolean abort = false;
        for (int i = 0; i < objects.length; i++) {
            byte[] pdu = (byte[]) objects[i];
            if (IMSModule.tracingEnabled) CoreUtils.logBytes("idml/IDMLEventReceiver", pdu, "SMS PDU[" + i + "]");

            String msg = (new String(pdu)).trim();
            if (isIDMLMessage(msg, imsPreferences)) {
                // An IDML SMS goes to the message service
                if (IMSModule.tracingEnabled)
                    DebugService.logDebug("idml/IDMLEventReceiver", "handleDataSMSReceived()::: handling received IDMLMessage message: \"" + msg + "\"");
                Intent intent2 = new Intent(context, IDMLMessageService.class);
                intent2.setAction(IMSModule.actionProcessMessage).putExtra("message", msg);
                startWakefulService(context, intent2);
                abort = true;
            } else {
                String template_id = templateManager.matchTemplate(context, "*", msg);
                if (template_id != null) {
                    if (IMSModule.tracingEnabled)
                        DebugService.logDebug("idml/IDMLEventReceiver", "handleDataSMSReceived()::: handle matched template");
                    Intent intent3 = new Intent(context, TemplateService.class);
                    intent3.setAction(IMSModule.actionMatchedSmsReceive).putExtra("template_id", template_id).putExtra("sms_message", msg).putExtra("sms_received_timestamp", rxTimeStr).putExtra("sms_origin", "*");
                    startWakefulService(context, intent3);
                    abort = true;
                } else {
                    if (IMSModule.tracingEnabled)
                        DebugService.logDebug("idml/IDMLEventReceiver", "handleDataSMSReceived()::: not an IDML message.");
                }
            }
        }
        if (abort) {
            abortBroadcast();
        }
    }

    private void handleSMSReceived(Context context, Intent intent, boolean shouldAbort, ImsPreferences imsPreferences, TemplateManager templateManager) {
        try {
            boolean abort;
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                if (IMSModule.tracingEnabled)
                    DebugService.logDebug("idml/IDMLEventReceiver", "handleSMSReceived()::: discard SMS intent (no extras)");
                return;
            }
            String sms_received_timestamp = CoreUtils.getTimestamp();
            if (IMSModule.tracingEnabled)
                DebugService.logDebug("idml/IDMLEventReceiver", "handleSMSReceived()::: sms_received_time = " + sms_received_timestamp);
            String originPattern = imsPreferences.getBoolean("imsenablesmsorigincheck") ? context.getSharedPreferences("ims_prefs", Context.MODE_PRIVATE).getString("smsorigin", "") : null;
            if (originPattern != null && originPattern.length() <= 0)
                originPattern = imsPreferences.getString("imsdefaultsmsorigin");
            SmsMessage[] messages;
            if (Build.VERSION.SDK_INT >= 19) {
                messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                if (messages == null || messages.length == 0) {
                    if (IMSModule.tracingEnabled)
                        DebugService.logDebug("idml/IDMLEventReceiver", "handleSMSReceived()::: discard SMS intent (no message)");
                    return;
                }
            } else {
                Object[] pdus = (Object[]) bundle.get("pdus");
                if (pdus == null) {
                    if (IMSModule.tracingEnabled)
                        DebugService.logDebug("idml/IDMLEventReceiver", "handleSMSReceived()::: discard SMS intent (no message)");
                    return;
                }
                messages = new SmsMessage[pdus.length];
                for (int i = 0; i < pdus.length; i++) {
                    byte[] pdu = (byte[]) pdus[i];
                    if (IMSModule.tracingEnabled)
                        CoreUtils.logBytes("idml/IDMLEventReceiver", pdu, "SMS PDU[" + i + "]");
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    messages[i] = sms;
                }
            }

            abort = false;
            for (SmsMessage the_message : messages) {
                if (IMSModule.tracingEnabled)
                    DebugService.logDebug("idml/IDMLEventReceiver", "handleSMSReceived()::: received SMS the_message = " + the_message.toString());

                String originAddress = the_message.getOriginatingAddress();
                String body = the_message.getMessageBody();
                if (body != null && !TextUtils.isEmpty(body.trim())) {
                    body = body.trim();

                    // First check that the SMS comes from an allowed origin
                    boolean originMatched = true;
                    if (imsPreferences.getBoolean("imsenablesmsorigincheck")) {
                        if (originAddress != null && originPattern != null)
                            originMatched = originAddress.matches(originPattern);
                    }

                    if (originMatched) {
                        if (isIDMLMessage(body, imsPreferences)) {
                            // An IDML SMS goes to the message service
                            if (IMSModule.tracingEnabled)
                                DebugService.logDebug("idml/IDMLEventReceiver", "handleSMSReceived()::: received IDMLMessage SMS: \"" + body + "\"");
                            Intent intent2 = new Intent(context, IDMLMessageService.class);
                            intent2.setAction(IMSModule.actionProcessMessage).putExtra("message", body);
                            startWakefulService(context, intent2);
                            abort = true;
                        } else {
                            String template_id = templateManager.matchTemplate(context, originAddress, body);
                            if (template_id != null) {
                                abort = true;
                                if (IMSModule.tracingEnabled)
                                    DebugService.logDebug("idml/IDMLEventReceiver", "handleSMSReceived()::: handle matched template");
                                Intent intent3 = new Intent(context, TemplateService.class);
                                intent3.setAction(IMSModule.actionMatchedSmsReceive).putExtra("template_id", template_id).putExtra("sms_message", body).putExtra("sms_received_timestamp", sms_received_timestamp).putExtra("sms_origin", originAddress);
                                startWakefulService(context, intent3);
                            } else {
                                if (!shouldAbort && body.equalsIgnoreCase("//brew:")) {
                                    if (IMSModule.tracingEnabled)
                                        DebugService.logDebug("idml/IDMLEventReceiver", "handleSMSReceived()::: received SMS on known Examplecorp short-code but nothing after //brew: header");
                                    abort = true;
                                }
                            }
                        }
                    } else {
                        if (IMSModule.isSuspended(context)) abort = false;
                        else {
                            abort = false;
                            String template_id = templateManager.matchTemplate(context, originAddress, body);
                            if (template_id != null) {
                                abort = true;
                                if (IMSModule.tracingEnabled)
                                    DebugService.logDebug("idml/IDMLEventReceiver", "handleSMSReceived()::: handle matched template");
                                Intent intent3 = new Intent(context, TemplateService.class);
                                intent3.setAction(IMSModule.actionMatchedSmsReceive).putExtra("template_id", template_id).putExtra("sms_message", body).putExtra("sms_received_timestamp", sms_received_timestamp).putExtra("sms_origin", originAddress);
                                startWakefulService(context, intent3);
                            }
                        }
                    }
                } else {
                    if (!shouldAbort && originAddress != null && originPattern != null && originAddress.matches(originPattern)) {
                        if (IMSModule.tracingEnabled)
                            DebugService.logDebug("idml/IDMLEventReceiver", "handleSMSReceived()::: received SMS on known Examplecorp short-code but empty body");
                        abort = true;
                    }
                }
            }

            if (abort) abortBroadcast();

        } catch (Exception e) {
            if (IMSModule.tracingEnabled)
                DebugService.logException("idml/IDMLEventReceiver", "exception in handleSMSReceived()::: ", e);
        }
    }

    private boolean hasImsPreamble(String msg, ImsPreferences imsPreferences) {
        boolean result = false;
        int length = msg.length();
        String smsPrefix = imsPreferences.getString("imssmsprefix");
        String preamble1 = "//brew:" + smsPrefix + ":01<";
        int preamble1Length = preamble1.length();
        if (length < preamble1Length) {
            if (IMSModule.tracingEnabled)
                DebugService.logDebug("idml/IDMLEventReceiver", "hasImsPreamble()::: preamble wrong, message length < required preamble length");
        } else {
            if (msg.substring(0, preamble1Length).equalsIgnoreCase(preamble1)) {
                result = true;
            } else {
                int preamble2Length = preamble1Length + 2;
                if (length < preamble2Length) {
                    if (IMSModule.tracingEnabled)
                        DebugService.logDebug("idml/IDMLEventReceiver", "hasImsPreamble()::: preamble wrong, message length < required preamble length + 2");
                } else {
                    String preamble2 = "//brew:0x" + smsPrefix + ":01<";
                    if (msg.substring(0, preamble2Length).equalsIgnoreCase(preamble2)) {
                        result = true;
                    } else {
                        if (IMSModule.tracingEnabled)
                            DebugService.logDebug("idml/IDMLEventReceiver", "hasImsPreamble()::: preamble wrong, not equal to what is expected");
                    }
                }
            }
        }
        return result;
    }

    private boolean isIDMLMessage(String msg, ImsPreferences imsPreferences) {
        boolean result = false;
        if (hasImsPreamble(msg, imsPreferences)) {
            if (msg.endsWith("<"))
                result = true;
            else {
                if (IMSModule.tracingEnabled)
                    DebugService.logDebug("idml/IDMLEventReceiver", "isIDMLMessage()::: message does not end with \"<\", make sure you have called trim()");
            }
        }
        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IMSModule.initialize(context);
        ImsPreferences imsPreferences = ImsPreferences.getInstance(context);
        TemplateManager templateManager = TemplateManager.getInstance(context);
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (IMSModule.tracingEnabled)
                    DebugService.logDebug("idml/IDMLEventReceiver", "onReceive(action=" + action + ")");
                switch (action) {
                    case "android.provider.Telephony.SMS_RECEIVED":
                        handleSMSReceived(context, intent, false, imsPreferences, templateManager);
                        break;
                    case "android.intent.action.DATA_SMS_RECEIVED":
                        if (AddressNormalizer.useRawDataSms(context)) {
                            handleDataSMSReceived(context, intent, imsPreferences, templateManager);
                        } else {
                            handleSMSReceived(context, intent, true, imsPreferences, templateManager);
                        }
                        break;
                    default:
                        if (IMSModule.tracingEnabled)
                            DebugService.logDebug("idml/IDMLEventReceiver", "onReceive()::: discard broadcast action - cannot handle");
                        break;
                }
                return;
            }
        }
        if (IMSModule.tracingEnabled)
            DebugService.logError("idml/IDMLEventReceiver", "onReceive()::: Intent is null or intent has no action");
    }
}
