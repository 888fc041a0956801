package com.talmelix.hs.client.modules.ims;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.talmelix.hs.client.modules.ims.idml.IDMLBroadcastReceiver;

import java.util.Arrays;
import java.util.List;

/**
 * Entry of the IMS part: takes its actions (and the boot and update broadcasts, which start it as
 * an app create) and hands each to the services that handle it, holding a wake lock until the
 * service calls {@link #completeIntent} or {@link #releaseWakeLock}. Suspend and resume also set
 * the suspended state.
 */
public class IMSBroadcastReceiver extends WakefulBroadcastReceiver {
    private static final List<String> NOTIFICATION = Arrays.asList(IMSModule.actionSendNotificationRegid,
            IMSModule.actionSendNotificationNewRegid, IMSModule.actionSendNotificationAck, IMSModule.actionReregister,
            IMSModule.actionSuspend);
    private static final List<String> INTENT = Arrays.asList(IMSModule.actionAppCreate, IMSModule.actionRestoreNotification,
            IMSModule.actionNotificationCleared, IMSModule.actionResume, IMSModule.actionSuspend, IMSModule.actionRegistered,
            IMSModule.actionReceivedIdml);
    private static final List<String> IDML = Arrays.asList(IMSModule.actionAppCreate, IMSModule.actionRegistered,
            IMSModule.actionSuspend, IMSModule.actionResume, IMSModule.actionConnectivityAvailable);

    @Override
    public void onReceive(Context context, Intent intent) {
        IMSModule.initialize(context);
        String action = intent == null ? null : intent.getAction();
        if (action == null) return;
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action))
            action = IMSModule.actionAppCreate;
        if (IMSModule.tracingEnabled) DebugService.logDebug("ims/IMSBroadcastReceiver", "onReceive(action=" + action + ")");
        if (action.equals(IMSModule.actionSuspend)) IMSModule.setSuspended(context, true);
        else if (action.equals(IMSModule.actionResume)) IMSModule.setSuspended(context, false);
        if (NOTIFICATION.contains(action))
            startWakefulService(context, new Intent(intent).setAction(action).setClass(context, IMSNotificationService.class));
        if (INTENT.contains(action))
            startWakefulService(context, new Intent(intent).setAction(action).setClass(context, IMSIntentService.class));
        if (action.equals(IMSModule.actionAppCreate))
            startWakefulService(context, new Intent(context, IMSIntentService.class).setAction(IMSModule.actionRestoreNotification));
        if (IDML.contains(action))
            context.sendBroadcast(new Intent(intent).setAction(action).setClass(context, IDMLBroadcastReceiver.class));
    }

    /** Ends the handling of an intent this receiver started: releases its wake lock. */
    public static boolean completeIntent(Intent intent) {
        return completeWakefulIntent(intent);
    }

    public static boolean releaseWakeLock(Intent intent) {
        return completeWakefulIntent(intent);
    }
}
