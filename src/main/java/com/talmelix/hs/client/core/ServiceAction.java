package com.talmelix.hs.client.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talmelix.hs.client.backend.ServiceLauncher;
import com.talmelix.hs.client.network.NetworkCallback;
import com.talmelix.hs.client.utils.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands tasks ({@link NetworkCallback}, {@link AppStorage}) to one job service: the task is kept
 * here under a key, the service gets an intent with {@code extra = request} and the key, and its
 * worker thread calls {@link #handle(Context, Intent)}, which runs the task.
 */
public final class ServiceAction extends CoreHandler {
    private static final String TASK_KEY = "com.talmelix.ecid.task#";
    private static final Map<Long, Object> tasks = new ConcurrentHashMap<>();
    private final Class<?> service;
    private final String extra;
    private final int request;

    private ServiceAction(Class<?> service, String extra, int request) {
        this.service = service;
        this.extra = extra;
        this.request = request;
    }

    public static ServiceAction create(Class<?> service, String extra, int request) {
        return new ServiceAction(service, extra, request);
    }

    public static ServiceAction forService(Class<?> service, String extra, int request) {
        return new ServiceAction(service, extra, request);
    }

    private Intent intentFor(Context context, Object task) {
        final long key = ShellApplication.uniqueKeyCounter.getAndIncrement();
        tasks.put(key, task);
        return new Intent(context, service).putExtra(extra, request).putExtra(TASK_KEY, key);
    }

    @Override
    public void run(Context context, NetworkCallback task) {
        ServiceLauncher.enqueue(context, intentFor(context, task));
    }

    public void dispatch(Context context, AppStorage task) {
        ServiceLauncher.enqueue(context, intentFor(context, task));
    }

    public void schedule(Context context, AppStorage task) {
        dispatch(context, task);
    }

    /** A one-shot alarm intent that hands the task to the service when it fires. */
    public PendingIntent createTask(Context context, AppStorage task) {
        return AlarmHandler.createPayloadIntent(context, intentFor(context, task), PendingIntent.FLAG_ONE_SHOT);
    }

    /** Runs the task the intent names; called by the service for its request code. */
    public void handle(Context context, Intent intent) {
        final long key = intent.getLongExtra(TASK_KEY, -1);
        final Object task = tasks.get(key);
        tasks.remove(key);
        if (task instanceof NetworkCallback) {
            ((NetworkCallback) task).onFetched(context);
        } else if (task instanceof AppStorage) {
            ((AppStorage) task).run(context);
        } else {
            Logger.warn("hs/svcact", "No task for key " + key);
        }
    }

    public void run(Context context, Intent intent) {
        handle(context, intent);
    }
}
