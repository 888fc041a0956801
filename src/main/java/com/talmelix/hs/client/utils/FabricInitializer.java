/*
 * Sets up crash reporting once per process by putting a logging handler for uncaught exceptions in
 * front of whatever handler was installed before. It also forwards custom events and purchases to
 * Analytics, with the attributes flattened to a string.
 */
package com.talmelix.hs.client.utils;

import android.content.Context;
import android.os.Bundle;

/** Crash and event reporting set-up: uncaught exceptions are logged before the default handler runs. */
public final class FabricInitializer {
    private static boolean initialized;

    private FabricInitializer() {}

    public static synchronized void initialize(Context context) {
        if (initialized) return;
        initialized = true;
        // The earlier handler is captured before the replacement, so it still runs after logging.
        // The initialized flag keeps a second call from chaining the logger twice.
        final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            Logger.error("hs/crash", "Uncaught in " + t.getName(), e);
            if (next != null) next.uncaughtException(t, e);
        });
    }

    public static void logCustomEvent(String event, Bundle attributes) {
        // A null Bundle is sent as the text "null".
        Analytics.logEvent(event, String.valueOf(attributes));
    }

    public static void logPurchase(Bundle attributes) {
        Analytics.logEvent("purchase", String.valueOf(attributes));
    }
}
