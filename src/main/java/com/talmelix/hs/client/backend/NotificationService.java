package com.talmelix.hs.client.backend;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.AppUtils;

/**
 * A processor for notification related intents that can invoke client-side
 * scripts. Receives notification activations, notification bar actions and
 * notification delete actions, and forwards them as script requests to
 * {@link ShellService}.
 */
public final class NotificationService extends Service {

    /**
     * Debug logging is fixed at build time, so every log call below is skipped entirely in builds
     * without it.
     */
    private static final boolean loggingEnabled = BuildConfig2.LOG_DEBUG;

    /**
     * Handles a notification action intent, by invoking the client script
     * named by the intent's data URL.
     *
     * @param intent
     *            Action intent holding the script URL.
     * @param extras
     *            Extras holding the notification number and at least four
     *            action arguments.
     */
    private void handleActionExtras(Intent intent, Bundle extras) {
        if (intent == null || extras == null)
            return;
        // Absent in action intents from some senders; -1 is passed on as "no originating
        // notification".
        final int notifyId = extras.getInt("com.talmelix.ecid.sn.notify#", -1);
        final String[] actionArgs = extras.getStringArray("com.talmelix.ecid.sn.actionargs");
        if (actionArgs == null) {
            if (loggingEnabled)
                Log.e("hs/nsvc", "Action ignored. No notification action arguments provided.");
            return;
        }
        // Index 3 is logged below, so fewer than four arguments would throw
        // ArrayIndexOutOfBoundsException.
        if (actionArgs.length < 4) {
            if (loggingEnabled)
                Log.e("hs/nsvc", "Action ignored. Insufficient number of notification action arguments: " + actionArgs.length);
            return;
        }
        if (loggingEnabled)
            Log.d("hs/nsvc", "Received notification action: " + actionArgs[3]);
        // The notification id is forwarded to the script request; launchScript never starts a
        // request with an empty URL, so no cancel happens on this path.
        launchScript(intent, notifyId, actionArgs);
    }

    /**
     * Handles a notification delete intent, by invoking the client script
     * named by the intent's data URL with the delete flag and the optional
     * delete texts as arguments.
     *
     * @param intent
     *            Delete intent holding the script URL.
     * @param extras
     *            Extras holding the delete flag and the optional delete texts.
     */
    private void handleDeleteExtras(Intent intent, Bundle extras) {
        if (intent == null || extras == null)
            return;
        // Five slots in a fixed order: delete flag, title, text, big text, subtext. Any text
        // missing from the extras stays "" so the script always sees five arguments.
        final String[] scriptArgs = new String[] {
                Integer.toString(extras.getInt("com.talmelix.ecid.sn.delete")), "", "", "", "" };
        if (extras.containsKey("com.talmelix.ecid.sn.deletettl"))
            scriptArgs[1] = extras.getString("com.talmelix.ecid.sn.deletettl");
        if (extras.containsKey("com.talmelix.ecid.sn.deletetxt"))
            scriptArgs[2] = extras.getString("com.talmelix.ecid.sn.deletetxt");
        if (extras.containsKey("com.talmelix.ecid.sn.deletebig"))
            scriptArgs[3] = extras.getString("com.talmelix.ecid.sn.deletebig");
        if (extras.containsKey("com.talmelix.ecid.sn.deletesub"))
            scriptArgs[4] = extras.getString("com.talmelix.ecid.sn.deletesub");
        // -1 because a delete intent has no notification left to cancel.
        launchScript(intent, -1, scriptArgs);
    }

    /**
     * Dispatches a notification intent to the handler matching its extras,
     * which are, in order of precedence:
     * <ul>
     * <li>action arguments: a notification bar action.</li>
     * <li>delete flag: a notification deletion.</li>
     * <li>notification number: a notification activation.</li>
     * </ul>
     *
     * @param intent
     *            A notification intent received from one of the handled
     *            formats.
     */
    private void dispatchExtras(Intent intent) {
        if (intent == null)
            return;
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            if (loggingEnabled)
                Log.e("hs/nsvc", "No notification extras, returning.");
            return;
        }
        // Order matters: an intent carrying both action arguments and a notification number is
        // treated as an action, not an activation.
        if (extras.containsKey("com.talmelix.ecid.sn.actionargs"))
            handleActionExtras(intent, extras);
        else if (extras.containsKey("com.talmelix.ecid.sn.delete"))
            handleDeleteExtras(intent, extras);
        else if (extras.containsKey("com.talmelix.ecid.sn.notify#"))
            handleNotifyExtras(intent, extras);
    }

    /**
     * Handles a client notification activation (not an action). The script
     * URL and arguments come either from the scheduled notification named by
     * the handle extra, or from the extras themselves. If the scheduled
     * notification no longer exists, its status bar notification is canceled.
     *
     * @param intent
     *            Notification intent received.
     * @param extras
     *            Extras holding the notification number and either a
     *            notification handle or the script URL.
     */
    private void handleNotifyExtras(Intent intent, Bundle extras) {
        if (intent == null || extras == null)
            return;
        String scriptUrl;
        String[] scriptArgs;
        // With no such key this reads 0.
        int notifyId = extras.getInt("com.talmelix.ecid.sn.notify#");
        final String notifyHandle = extras.getString("com.talmelix.ecid.sn.notify.handle");

        // Without a handle, the URL and arguments come straight from the extras.
        if (notifyHandle == null) {
            scriptUrl = ShellApplication.getUrlFromBundle(extras);
            scriptArgs = intent.getStringArrayExtra("com.talmelix.ecid.sn.args");
        } else {
            final ScheduledNotification note = ShellService.getNotification(notifyHandle);
            // The scheduled notification is gone, so its status bar entry is stale; remove it
            // instead of running anything.
            if (note == null) {
                ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
                return;
            }
            // Read URL and arguments under the note's lock so they form one consistent pair.
            synchronized (note) {
                scriptUrl = note.mNotifyUrl;
                scriptArgs = note.mScriptArgs;
            }
            // With a handle, an empty script URL must not cancel the status bar notification in
            // startScriptService.
            notifyId = -1;
        }
        startScriptService(scriptUrl, false, notifyId, scriptArgs);
    }

    /**
     * Launches the client script whose URL is the part of the intent's data
     * string before its last "@".
     *
     * @param intent
     *            Data URL intent holding the client script URL.
     * @param notifyId
     *            Identifier of the originating status bar notification, or -1.
     * @param extraArgs
     *            Arguments which should be passed to the client script.
     */
    private void launchScript(Intent intent, int notifyId, String[] extraArgs) {
        if (intent == null) {
            if (loggingEnabled)
                Log.e("hs/nsvc", "Null script intent! Returning.");
            return;
        }
        final String intentUrl = intent.getDataString();
        if (TextUtils.isEmpty(intentUrl)) {
            if (loggingEnabled)
                Log.e("hs/nsvc", "Null or empty intent url! Returning.");
            return;
        }
        final String encodedScriptUrl;
        // The last "@" separates the script URL from a suffix, e.g. "a@b@7" launches "a@b". With
        // no "@" nothing is launched.
        final int lastAt = intentUrl.lastIndexOf("@");
        if (lastAt != -1) {
            encodedScriptUrl = intentUrl.substring(0, lastAt);
            // A data string starting with "@" gives an empty URL; nothing is launched and nothing
            // is canceled.
            if (!TextUtils.isEmpty(encodedScriptUrl))
                startScriptService(encodedScriptUrl, false, notifyId, extraArgs);
        }
        else if (loggingEnabled)
            Log.e("hs/nsvc", "Bad Intent Script URL - not launched: " + intentUrl);
    }

    /**
     * Starts a script request at the {@link ShellService} for the given client
     * script URL.
     *
     * If the URL is empty, then no request is started; instead, the status bar
     * notification with the given identifier, if any, is canceled.
     *
     * @param scriptUrl
     *            Client script URL.
     * @param displayNotify
     *            Flag passed along with the request.
     * @param notifyId
     *            Identifier of the originating status bar notification, or -1.
     * @param scriptArgs
     *            Arguments passed to the client script, or <tt>null</tt>.
     */
    private void startScriptService(String scriptUrl, boolean displayNotify,
            int notifyId, String[] scriptArgs) {
        if (TextUtils.isEmpty(scriptUrl)) {
            // -1 means no originating notification, so there is nothing to cancel.
            if (notifyId != -1) {
                final NotificationManager mNotificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel(notifyId);
            }
            return;
        }

        final Intent svcIntent = new Intent(this, ShellService.class);
        svcIntent.putExtra("com.talmelix.ecid.service", 4);
        svcIntent.putExtra("com.talmelix.ecid.URL", scriptUrl);
        svcIntent.putExtra("com.talmelix.ecid.taint?", displayNotify);
        svcIntent.putExtra("com.talmelix.ecid.sn.notify#", notifyId);
        // The argument extra is left out entirely rather than sent as null.
        if (scriptArgs != null)
            svcIntent.putExtra("com.talmelix.ecid.argv[]", scriptArgs);
        ServiceLauncher.start(this, svcIntent);
    }

    /*
     * Processes a single notification request, then stops the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the service was started with startForegroundService, it must call startForeground
        // promptly or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(101,
                    EventDispatcher.NotificationFactory.create(this).build());
        }
        if (loggingEnabled)
            Log.d("hs/nsvc", "onStartCommand: " + AppUtils.intentToString(intent));
        dispatchExtras(intent);
        // Each start handles exactly one intent synchronously, so the service can stop right away.
        stopSelf();
        // Not sticky: after being killed, the service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
