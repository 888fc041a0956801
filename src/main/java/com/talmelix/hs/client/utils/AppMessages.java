package com.talmelix.hs.client.utils;

import android.content.Context;
import android.content.Intent;

import com.talmelix.hs.client.backend.ServiceLauncher;
import com.talmelix.hs.client.backend.ShellService;

/** Application-directed SMS: "command?params" goes to the core as ShellService request 6. */
public final class AppMessages {
    private AppMessages() {}

    public static void handleMessage(Context context, String payload) {
        final int q = payload.indexOf('?');
        final Intent intent = new Intent(context, ShellService.class).putExtra("com.talmelix.ecid.service", 6)
                .putExtra("com.talmelix.ecid.sms-msg", q < 0 ? payload : payload.substring(0, q))
                .putExtra("com.talmelix.ecid.sms-prms", q < 0 ? null : payload.substring(q + 1));
        ServiceLauncher.enqueue(context, intent);
    }
}
