/*
 * Watches wifi network state broadcasts and, on a connect, asks TemplateManager for a trigger
 * template that matches the network's extra info. When it finds a non-blank one, it starts
 * TemplateService wakefully with the template id and SSID. A static flag allows only one trigger
 * per connection, disarming on connect and re-arming on disconnect. Broadcasts with any other
 * action are logged and dropped.
 */
package com.talmelix.hs.client.modules.ims.idml;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import androidx.legacy.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import com.talmelix.hs.client.modules.ims.DebugService;
import com.talmelix.hs.client.modules.ims.IMSModule;

/**
 * Broadcast listener to wifi connection events
 */
public class IDMLWifiEventReceiver extends WakefulBroadcastReceiver {
	
	/** Whether the next wifi connect event may fire a trigger; re-armed on disconnect */
	private static boolean triggerArmed = true;

    /**
     * Invoked to handle wifi network connect and disconnect events
     *
     * @param context context
     * @param intent  received broadcast
     */
    @SuppressWarnings("deprecation")
    private void handleConnectionChange2(final Context context, final Intent intent) {

        // check if we have a wifi SSID match
        final NetworkInfo network_info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // Only the first CONNECTED state after a disconnect, or after the process starts, passes
        // this check. Repeated CONNECTED broadcasts for the same connection are ignored.
        if (triggerArmed && network_info != null &&
                network_info.getState() == NetworkInfo.State.CONNECTED) {

            // The flag is cleared before the template lookup, so a network with no matching
            // template still uses up the trigger until the next disconnect.
            triggerArmed = false;

            final String wifi_ssid = network_info.getExtraInfo();
            if (IMSModule.tracingEnabled)
                DebugService.logDebug("idml/IDMLWifiEventReceiver", "handleConnectionChange()::: wifi_ssid=" + wifi_ssid);

            final TemplateManager engine = TemplateManager.getInstance(context);
            final String wifi_template = engine.getWifiTriggerTemplate(context, wifi_ssid);
            // A null template or one that is only whitespace means no match, and nothing is
            // started.
            if (wifi_template != null && !TextUtils.isEmpty(wifi_template.trim())) {
                if (IMSModule.tracingEnabled)
                    DebugService.logDebug("idml/IDMLWifiEventReceiver", "handleConnectionChange()::: matched wifi trigger template=" + wifi_template);
                // We have a match, forward to be handled by the template service
                final Intent wifi_intent = new Intent(context, TemplateService.class);
                wifi_intent.setAction(IMSModule.actionMatchedWifiSsid)
                        .putExtra("template_id", wifi_template)
                        .putExtra("wifi_ssid", wifi_ssid);
                // startWakefulService keeps the device awake until TemplateService releases the
                // intent.
                startWakefulService(context, wifi_intent);
            }

        } else if (network_info != null &&
                network_info.getState() == NetworkInfo.State.DISCONNECTED) {

            // Only a full DISCONNECTED state re-arms the trigger. Intermediate states leave the
            // flag as it is.
            triggerArmed = true;
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Runs before the first tracingEnabled check, so logging below sees the module's
        // initialized settings.
        IMSModule.initialize(context);

        // Is the intent ok?
        if (intent == null || intent.getAction() == null) {

            if (IMSModule.tracingEnabled)
                DebugService.logError("idml/IDMLWifiEventReceiver", "onReceive()::: Intent is null or intent has no action");
            return;
        }

        final String broadcast_action = intent.getAction();
        if (IMSModule.tracingEnabled)
            DebugService.logDebug("idml/IDMLWifiEventReceiver", "onReceive(action=" + broadcast_action + ")");

        // Determine what to do
        switch (broadcast_action) {
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                handleConnectionChange2(context, intent);
                break;
            default:
                if (IMSModule.tracingEnabled)
                    DebugService.logDebug("idml/IDMLWifiEventReceiver", "onReceive()::: discard broadcast action - cannot handle");
                break;
        }
    }
}
