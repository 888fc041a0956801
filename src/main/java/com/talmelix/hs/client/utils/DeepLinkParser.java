package com.talmelix.hs.client.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talmelix.hs.client.backend.ShellService;

/**
 * Deep links from push notifications: an intent whose data path contains {@link #deepLinkPath}
 * runs {@link #pushNotificationScript} in the background with the link as its argument.
 */
public final class DeepLinkParser {
    public static String deepLinkPath = "a/push-notf/";
    public static String pushNotificationScript = "content://com.talmelix.hs.scp/a/push-notf/default-push-notification-script.js";
    private final boolean handled;

    private DeepLinkParser(boolean handled) {
        this.handled = handled;
    }

    public boolean isHandled() {
        return handled;
    }

    public static DeepLinkParser parse(Intent intent) {
        final Uri data = intent == null ? null : intent.getData();
        if (data == null || data.getPath() == null || !data.getPath().contains(deepLinkPath)) return new DeepLinkParser(false);
        // an intent's link runs its script once, however many of the shell's parts look at it
        if (!intent.getBooleanExtra("com.talmelix.ecid.deeplink-handled", false))
            ShellService.fetchScript(pushNotificationScript, new String[] {data.toString()});
        intent.putExtra("com.talmelix.ecid.deeplink-handled", true);
        return new DeepLinkParser(true);
    }

    /** The web shell came to the foreground: the deep link it was started with runs. */
    public static void register(Activity shell) {
        if (shell != null) parse(shell.getIntent());
    }

    /** A new intent reached the web shell. */
    public static void handleIntent(Activity shell, Intent intent) {
        parse(intent);
    }

    public static void handleDeepLink(Intent intent) {
        parse(intent);
    }
}
