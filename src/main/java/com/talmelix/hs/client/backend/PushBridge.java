package com.talmelix.hs.client.backend;

import android.content.Context;
import android.content.Intent;

import com.talmelix.hs.client.core.ShellApplication;

import java.util.Map;

/** Brings push messages and the push token into the client. */
public final class PushBridge {
    private PushBridge() {}

    public static void saveToken(String token) {
        ShellApplication.getContext().getSharedPreferences("op.prefs", Context.MODE_PRIVATE).edit()
                .putString("push-token", token).apply();
    }

    /** Hands a push message's data to the core as a direct request (ShellService request 15). */
    public static void dispatchMessage(Map<String, String> data) {
        final Context c = ShellApplication.getContext();
        final Intent intent = new Intent(c, ShellService.class).putExtra("com.talmelix.ecid.service", 15);
        for (Map.Entry<String, String> e : data.entrySet()) intent.putExtra(e.getKey(), e.getValue());
        ServiceLauncher.enqueue(c, intent);
    }
}
