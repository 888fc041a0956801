package com.talmelix.hs.client.frontend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Which shell activity is in the foreground. Work for the foreground activity is handed to it on
 * the main thread; queued work waits for the next activity to register.
 */
public final class ForegroundState {
    private static BrowsingActivity current;
    private static int started;
    private static final List<ActivityAttachListener> queue = new ArrayList<>();

    private ForegroundState() {}

    /** Makes the activity the foreground shell; false when another one holds that place. */
    public static boolean register(BrowsingActivity activity) {
        final List<ActivityAttachListener> pending;
        synchronized (ForegroundState.class) {
            if (current != null && current != activity && !current.isFinishing()) return false;
            current = activity;
            pending = new ArrayList<>(queue);
            queue.clear();
        }
        for (ActivityAttachListener l : pending) l.onActivityReady(activity);
        return true;
    }

    /** True when the activity was the foreground shell. */
    public static synchronized boolean unregister(BrowsingActivity activity) {
        if (current != activity) return false;
        current = null;
        return true;
    }

    public static synchronized void activityStarted(BrowsingActivity activity) {
        started++;
    }

    public static synchronized void activityStopped(BrowsingActivity activity) {
        if (started > 0) started--;
    }

    public static synchronized boolean isInBackground() {
        return started == 0;
    }

    /** Hands the work to the foreground shell now; without one it is dropped. */
    public static void dispatch(ActivityAttachListener listener) {
        final BrowsingActivity a;
        synchronized (ForegroundState.class) {
            a = current;
        }
        if (a != null) listener.onActivityReady(a);
        else Logger.info("hs/fgstate", "No foreground shell for " + listener);
    }

    /** Hands the work to the foreground shell, or keeps it for the next one. */
    public static void enqueue(ActivityAttachListener listener) {
        final BrowsingActivity a;
        synchronized (ForegroundState.class) {
            a = current;
            if (a == null) queue.add(listener);
        }
        if (a != null) listener.onActivityReady(a);
    }

    /** Runs the work with the foreground shell on the main thread and waits (up to 5 s) for it. */
    public static void post(final ActivityAttachListener listener) {
        final Activity a;
        synchronized (ForegroundState.class) {
            a = current;
        }
        if (a == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onActivityReady(a);
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        ShellApplication.mainHandler.post(() -> {
            listener.onActivityReady(a);
            done.countDown();
        });
        try {
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
    }

    public static void launch(Intent intent) {
        ShellApplication.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Starts the activity unless a shell is in the foreground (or force is set). */
    public static boolean tryLaunch(Context context, Intent intent, boolean force) {
        synchronized (ForegroundState.class) {
            if (current != null && !isInBackground() && !force) return false;
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
