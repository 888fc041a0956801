package com.talmelix.hs.client.network;

import android.content.Context;

import com.talmelix.hs.client.core.CoreHandler;

/** Runs a task only once its connection mode has a connection; otherwise the task is told it's unavailable. */
final class ConditionalConnectionTask implements NetworkCallback {
    private final NetworkCallback task;
    private final NetworkHelper.ConnectionMode mode;

    ConditionalConnectionTask(NetworkCallback task, NetworkHelper.ConnectionMode mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public CoreHandler getHandler() {
        return task.getHandler();
    }

    @Override
    public void onFetched(Context context) {
        try {
            if (mode.awaitConnection(60000L)) task.onFetched(context); else task.onUnavailable(context);
        } finally {
            mode.release(context);
        }
    }

    @Override
    public boolean isSticky() {
        return task.isSticky();
    }

    @Override
    public boolean requiresConnection() {
        return task.requiresConnection();
    }

    @Override
    public void onUnavailable(Context context) {
        task.onUnavailable(context);
    }
}
