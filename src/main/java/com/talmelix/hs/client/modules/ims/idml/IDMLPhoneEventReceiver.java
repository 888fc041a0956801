/*
 * Listens for outgoing-call and phone-state broadcasts and remembers the last normalized incoming
 * and outgoing number, each with a timestamp, in static fields shared by every receiver instance
 * in the process. When the phone state returns to idle, it looks up an end-of-call template for
 * the remembered incoming number first, or else for the outgoing number. If a non-blank template
 * id comes back, it starts the template service as a wakeful service, passing the template id, the
 * number and the call time. Both remembered numbers are cleared at every idle state, whether or
 * not a template matched, so an outgoing number has to be recorded before that call's idle state
 * arrives.
 */
package com.talmelix.hs.client.modules.ims.idml;

import android.content.Context;
import android.content.Intent;
import androidx.legacy.content.WakefulBroadcastReceiver;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talmelix.hs.client.modules.ims.DebugService;
import com.talmelix.hs.client.modules.ims.IMSModule;
import com.talmelix.hs.client.modules.ims.core.AddressNormalizer;
import com.talmelix.hs.client.modules.ims.core.CoreUtils;

/**
 * Tracks incoming and outgoing calls and, at the end of a call, starts the template service when a
 * matching end-of-call template is found.
 */
public class IDMLPhoneEventReceiver extends WakefulBroadcastReceiver {

    /**
     * Written only together with g_lastOutgoingCall and never cleared, so it is only meaningful
     * while that number is non-empty.
     */
    private static String g_lastOutgoingTime = "";

    private static String g_lastIncomingTime = "";

    /**
     * Cleared at each idle state; while non-empty it wins over the outgoing number at call end.
     */
    private static String g_lastIncomingCall = "";

    private static String g_lastOutgoingCall = "";

    public IDMLPhoneEventReceiver() {
    }

    /**
     * Route the end of call event to a template service if a matching template can be found.
     */
    private void handlePhoneState2(final Context context, final Intent intent) {

        // Only the ringing and idle states are acted on; any other state value, such as off-hook,
        // falls through without changing the stored fields.
        String phoneState = intent.getStringExtra("state");
        if (phoneState != null) {
            if (IMSModule.DEBUG)
                DebugService.logInfo("idml/IDMLPhoneEventReceiver", "handlePhoneState() state = "
                        + phoneState);
            // Incoming call
            if (phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                String incoming_number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                // When the ringing broadcast has no number extra, the previously stored incoming
                // number and time stay unchanged.
                if (incoming_number != null) {
                    g_lastIncomingCall = AddressNormalizer.normalize(incoming_number);
                    g_lastIncomingTime = CoreUtils.currentTimestamp();
                    if (IMSModule.DEBUG)
                        DebugService
                                .logInfo("idml/IDMLPhoneEventReceiver",
                                        "handlePhoneState()::: call from "
                                                + (g_lastIncomingCall == null ? "null"
                                                : g_lastIncomingCall)
                                                + " at "
                                                + g_lastIncomingTime);
                }
            }
            // End of call
            else if (phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

                String new_intent = "";
                String template_id = "";
                String phone_number = "";
                String call_timestamp = "";

                // If there was an incoming call
                if (g_lastIncomingCall != null && !TextUtils.isEmpty(g_lastIncomingCall.trim())) {
                    template_id = TemplateManager.getInstance(context).findIncomingCallTemplate(context, g_lastIncomingCall);
                    // A null, empty or whitespace-only id counts as no match, which leaves
                    // new_intent empty.
                    if (template_id == null || TextUtils.isEmpty(template_id.trim())) {
                        // not a match
                    } else {
                        if (IMSModule.DEBUG)
                            DebugService.logInfo("idml/IDMLPhoneEventReceiver",
                                    "handlePhoneState()::: matched end-of-call incoming template");
                        new_intent = IMSModule.ACTION_END_OF_CALL_INCOMING;
                        phone_number = g_lastIncomingCall;
                        call_timestamp = g_lastIncomingTime;
                    }
                }
                // If there was an outgoing call
                else if (g_lastOutgoingCall != null && !TextUtils.isEmpty(g_lastOutgoingCall.trim())) {
                    template_id = TemplateManager.getInstance(context).findOutgoingCallTemplate(context, g_lastOutgoingCall);
                    if (template_id == null || TextUtils.isEmpty(template_id.trim())) {
                        // not a match
                    } else {
                        if (IMSModule.DEBUG)
                            DebugService.logInfo("idml/IDMLPhoneEventReceiver",
                                    "handlePhoneState()::: matched end-of-call outgoing template");
                        new_intent = IMSModule.ACTION_END_OF_CALL_OUTGOING;
                        phone_number = g_lastOutgoingCall;
                        call_timestamp = g_lastOutgoingTime;
                    }
                }

                // new_intent is set only by a successful lookup, so the template service starts
                // only when a template matched.
                if (!TextUtils.isEmpty(new_intent)) {
                    // Keep wakeable while the template manager works
                    final Intent templateIntent = new Intent(context, TemplateService.class);
                    templateIntent.setAction(new_intent)
                            .putExtra("template_id", template_id)
                            .putExtra("end_of_call_phone_number", phone_number)
                            .putExtra("call_received_timestamp", call_timestamp);
                    // The wakeful start keeps the device awake until the template service
                    // completes this intent.
                    startWakefulService(context, templateIntent);
                }

                // Reset to prevent operation on a second immediate end-of-call event for same number
                g_lastIncomingCall = "";
                // The timestamps are not reset; they are overwritten the next time a number is
                // recorded.
                g_lastOutgoingCall = "";
            }
        }
    }

    /**
     * Save the outgoing phone number and the time of the call.
     */
    private void handleOutgoingCall2(final Intent intent) {

        String phone_number;

        // the new number for outgoing call Intent.ACTION_NEW_OUTGOING_CALL
        phone_number = getResultData();
        if (phone_number == null) {
            phone_number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        }

        // When neither source yields a number, the previous outgoing number and time are kept.
        if (phone_number != null) {
            g_lastOutgoingCall = AddressNormalizer.normalize(phone_number);
            g_lastOutgoingTime = CoreUtils.currentTimestamp();
            if (IMSModule.DEBUG)
                DebugService.logInfo(
                        "idml/IDMLPhoneEventReceiver",
                        "handleOutgoingCall()::: calling phone number "
                                + (g_lastOutgoingCall == null ? "null" : g_lastOutgoingCall)
                                + " at " + g_lastOutgoingTime);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The module is initialized before any check, so this also runs for broadcasts that are
        // then discarded.
        IMSModule.initialize(context);
        if (intent == null || intent.getAction() == null) {
            if (IMSModule.DEBUG)
                DebugService.logWarning("idml/IDMLPhoneEventReceiver",
                        "onReceive()::: Intent is null or intent has no action");
            return;
        }

        String action = intent.getAction();
        if (IMSModule.DEBUG)
            DebugService.logInfo("idml/IDMLPhoneEventReceiver", "onReceive(action=" + action + ")");

        // Extract phone numbers from incoming and outgoing calls
        switch (action) {
            // Only records the number and time; a template is chosen later, when the phone-state
            // broadcast reports idle.
            case Intent.ACTION_NEW_OUTGOING_CALL:
                handleOutgoingCall2(intent);
                break;
            case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                handlePhoneState2(context, intent);
                break;
            default:
                if (IMSModule.DEBUG)
                    DebugService.logInfo("idml/IDMLPhoneEventReceiver",
                            "onReceive()::: discard broadcast action - cannot handle");
                break;
        }
    }
}
