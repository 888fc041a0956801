package com.talmelix.hs.client.network;

import android.content.Context;

import com.talmelix.hs.client.core.CoreHandler;
import com.talmelix.hs.client.utils.Logger;

/**
 * A task that {@link NetworkRouter} runs once its network path is up: the router hands it to
 * {@link #getHandler()}, whose service calls {@link #onFetched(Context)} on its worker thread.
 */
public interface NetworkCallback {
    /** The service handler that runs the task. */
    CoreHandler getHandler();

    void onFetched(Context context);

    /** Whether the task outlives the run that started it. */
    default boolean isSticky() {
        return false;
    }

    /** Whether the task needs a network connection to run. */
    default boolean requiresConnection() {
        return true;
    }

    /** Called instead of running the task when the connection it needs can't be had. */
    default void onUnavailable(Context context) {
        Logger.info("hs/nwkrt", "Network unavailable for " + this);
    }
}
