/*
 * Routes an intent by the class its component names: job services are queued through
 * ServiceLauncher, other services are started, activities are launched in a new task, and
 * receivers, or intents with no resolvable class, are broadcast. It also builds the notification
 * for foreground services and toggles a service's active flag around a command.
 */
package com.talmelix.hs.client.backend;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.JobIntentService;

/** Delivers an intent to the component it names, whatever kind of component that is. */
public final class EventDispatcher {
    private EventDispatcher() {}

    /** A service that tracks whether it is handling a command. */
    public interface Listener {
        void setActive(boolean active);

        boolean isActive();
    }

    /** Builds the notification a service started in the foreground shows. */
    public static final class NotificationFactory {
        private NotificationFactory() {}

        public static Notification.Builder create(Context context) {
            // Before Android 8.0 notifications take no channel; from then on a channel is
            // required, so a minimal-importance one is created first.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return new Notification.Builder(context).setSmallIcon(android.R.drawable.stat_notify_sync);
            }
            final NotificationManager nm = context.getSystemService(NotificationManager.class);
            nm.createNotificationChannel(new NotificationChannel("hs-service", "Background", NotificationManager.IMPORTANCE_MIN));
            return new Notification.Builder(context, "hs-service").setSmallIcon(android.R.drawable.stat_notify_sync);
        }
    }

    public static void dispatch(Context context, Intent intent) {
        final Class<?> cls = ServiceLauncher.serviceClass(intent);
        // The JobIntentService test must come before the Service test, since a JobIntentService is
        // itself a Service and would otherwise be started directly.
        if (cls != null && JobIntentService.class.isAssignableFrom(cls)) {
            ServiceLauncher.enqueue(context, intent);
        } else if (cls != null && Service.class.isAssignableFrom(cls)) {
            context.startService(intent);
        } else if (cls != null && Activity.class.isAssignableFrom(cls)) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (cls == null || BroadcastReceiver.class.isAssignableFrom(cls)) {
            context.sendBroadcast(intent);
        }
    }

    public static void beginCommand(Listener listener, Intent intent) {
        listener.setActive(true);
    }

    public static void endCommand(Listener listener) {
        listener.setActive(false);
    }
}
