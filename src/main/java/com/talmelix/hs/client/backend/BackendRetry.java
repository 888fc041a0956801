/*
 * Schedules repeated package updates: each attempt requests an update of every installed package
 * from the source in its .metadata, then arms a one-shot alarm that brings BackgroundService back
 * with the next attempt number.
 */
package com.talmelix.hs.client.backend;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talmelix.hs.client.core.AlarmHandler;
import com.talmelix.hs.client.core.ShellApplication;

import java.util.Map;

/**
 * Retries package updates with a growing delay (1, 2, 4, 8, 16 minutes) until one succeeds,
 * through BackgroundService request 7.
 */
public final class BackendRetry {
    public static BackendRetry instance;
    private static final Uri RETRY_URI = Uri.parse("pinkypie://com.talmelix.ecid/pkgretry.0");
    private PendingIntent pending;

    /** Requests the update of every installed package from its recorded source. */
    public static void updatePackageToCurrent(Context context) {
        final BackendCleanup bc = BackendCleanup.getInstance(context);
        for (String pkg : BackendCleanup.getPackages(context)) {
            final Map<String, String> meta = bc.getMetadata(pkg);
            // Packages with no recorded source are skipped.
            if (meta.get("src") != null) ShellService.installPackage(context, pkg, meta.get("src"), meta.get("path"));
        }
    }

    public synchronized void scheduleAttempt(int attempt) {
        final Context c = ShellApplication.getContext();
        updatePackageToCurrent(c);
        // Attempts 0 to 4 each arm a follow-up; from 5 on, the update still runs but nothing more
        // is scheduled.
        if (attempt >= 5) return;
        final Intent next = new Intent(c, BackgroundService.class).putExtra("com.talmelix.ecid.service", 7)
                .putExtra("retry_attempt", attempt + 1);
        pending = AlarmHandler.createOneShotPendingIntent(c, RETRY_URI, next, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        // The delay doubles with each attempt: 60000 << 0 is one minute, and 60000 << 4 is sixteen
        // minutes.
        AlarmHandler.scheduleAlarmAfter(c, pending, 60_000L << attempt);
    }

    /**
     * Cancels the pending alarm, if any, so no further attempt fires.
     */
    public synchronized void reset() {
        if (pending != null) AlarmHandler.cancelAlarmAndIntent(ShellApplication.getContext(), pending);
        pending = null;
    }
}
