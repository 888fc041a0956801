package com.talmelix.hs.client.utils;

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
        ShellService.fetchScript(pushNotificationScript, new String[] {data.toString()});
        return new DeepLinkParser(true);
    }

    public static void handleDeepLink(Intent intent) {
        parse(intent);
    }
}
