package com.talmelix.hs.client.backend;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.talmelix.hs.client.utils.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Starts the client's services: job services through their job id, the others directly. */
public final class ServiceLauncher {
    /** Job ids of the job services, registered by each service class. */
    public static final Map<Class<?>, Integer> jobIds = new ConcurrentHashMap<>(), registry = jobIds, services = jobIds;

    private ServiceLauncher() {}

    static Class<?> serviceClass(Intent intent) {
        final ComponentName cn = intent.getComponent();
        try {
            return cn == null ? null : Class.forName(cn.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Queues the intent as work for its job service. */
    public static void enqueue(Context context, Intent intent) {
        final Class<?> cls = serviceClass(intent);
        // Loading the class runs its static block, which registers its job id.
        final Integer jobId = cls == null ? null : jobIds.get(cls);
        if (jobId == null) {
            Logger.error("hs/svclnch", "No job id for " + intent.getComponent());
            return;
        }
        JobIntentService.enqueueWork(context, cls.asSubclass(Service.class), jobId, intent);
    }

    /** Starts the service the intent names; job services get the intent as queued work. */
    public static boolean start(Context context, Intent intent) {
        final Class<?> cls = serviceClass(intent);
        try {
            if (cls != null && JobIntentService.class.isAssignableFrom(cls)) {
                enqueue(context, intent);
                return true;
            }
            return context.startService(intent) != null;
        } catch (RuntimeException e) {
            Logger.error("hs/svclnch", "Can't start service for " + intent, e);
            return false;
        }
    }

    public static void startService(Context context, Intent intent) {
        start(context, intent);
    }

    public static boolean launch(Context context, Intent intent) {
        return start(context, intent);
    }
}
