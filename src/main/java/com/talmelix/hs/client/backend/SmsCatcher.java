package com.talmelix.hs.client.backend;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.utils.SmsInfo;

/**
 * SMS/MMS/RCS message receiver.<p>
 *
 * This receiver listens for incoming messaging broadcasts
 * and sends the supported ones to {@link ShellService} via
 * {@link ServiceLauncher#startService(Context, Intent)}.<p>
 *
 * The receiver component is switched on and off at runtime with
 * {@link #startCatcher()} and {@link #stopCatcher()}.<p>
 */
@SuppressWarnings("javadoc")
public final class SmsCatcher 
extends BroadcastReceiver {

    /**
     * Start the SMS catcher by enabling its component.<p>
     */
    public static void startCatcher() {
        // Any failure, including a missing application context, is logged here and never reaches
        // the caller.
        try {
            final Context ctxt = ShellApplication.getContext();
            final PackageManager packageManager = ctxt.getPackageManager();
            final ComponentName compName = new ComponentName(ctxt, SmsCatcher.class);
            Logger.info("hs/catcher/sms", "startCatcher: current setting is " + settingToString(packageManager.getComponentEnabledSetting(compName)));
            // DONT_KILL_APP keeps the running process alive while the receiver is switched on.
            packageManager.setComponentEnabledSetting(compName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (final Throwable t) {
            Logger.error("hs/catcher/sms", "startCatcher failed: " + t, t);
        }
    } // end startCatcher

    /**
     * Maps the PackageManager enabled-state codes 0, 1 and 2 to names; any other code is printed
     * as its number.
     */
    static String settingToString(final int compStat) {
        return
            (0 == compStat)
                ? "default"
                : (1 == compStat)
                    ? "enabled"
                    : (2 == compStat)
                        ? "disabled"
                        : Integer.toString(compStat);
    } // end settingToString

    /**
     * Stop the SMS catcher by restoring the component's default enabled state.<p>
     */
    public static void stopCatcher() {
        try {
            final Context ctxt = ShellApplication.getContext();
            final PackageManager packageManager = ctxt.getPackageManager();
            final ComponentName compName = new ComponentName(ctxt, SmsCatcher.class);
            Logger.info("hs/catcher/sms", "stopCatcher: current setting is " + settingToString(packageManager.getComponentEnabledSetting(compName)));
            // Restoring DEFAULT rather than DISABLED hands control back to the manifest
            // declaration, so the receiver stays off only if the manifest leaves it disabled.
            packageManager.setComponentEnabledSetting(compName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        } catch (final Throwable t) {
            Logger.error("hs/catcher/sms", "stopCatcher failed: " + t, t);
        }
    } // end stopCatcher

    @Override
    final public void onReceive(final Context ctxt, final Intent intent) {
        final String action = AppUtils.getIntentAction(intent);
        Logger.info("hs/catcher/sms", "SMS/MMS/RCS Catcher received: " + action);

        // A broadcast without an action is dropped without reaching the service.
        if (null == action) {
            return;
        }
        // Only SMS, WAP push and the listed RCS actions are forwarded; every other action is
        // logged and dropped.
        if (!(action.equals("android.provider.Telephony.SMS_RECEIVED")  ||
            action.equals("android.provider.Telephony.WAP_PUSH_RECEIVED") ||
            action.equals("com.gsma.services.rcs.action.RECEIVE_RCS_MESSAGE") ||
            action.equals("com.samsung.rcs.framework.instantmessaging.action.RECEIVE_NEW_MESSAGE") ||
            action.equals("com.samsung.rcs.framework.filetransfer.notification.TRANSFER_INCOMING"))) {
            Logger.warn("hs/catcher/sms", "Ignoring messaging action: " + action);
            return;
        }
        Logger.debug("hs/catcher/sms", "Sending intent to ShellService for action=" + action);
        final Intent svcIntent = new Intent(ctxt, ShellService.class);
        SmsInfo.copyIntentData(intent, svcIntent);
        // These extras are put after copyIntentData, so they replace any same-named keys the copy
        // brought along.
        svcIntent.putExtra("com.talmelix.ecid.service", 14);
        svcIntent.putExtra("com.talmelix.ecid.reason", "sms");

        ServiceLauncher.startService(ctxt, svcIntent);
    } // end onReceive

} // end SmsCatcher
