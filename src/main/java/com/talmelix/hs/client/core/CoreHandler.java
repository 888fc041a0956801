package com.talmelix.hs.client.core;

import android.content.Context;

import com.talmelix.hs.client.network.NetworkCallback;

/** Runs {@link NetworkCallback} tasks on behalf of {@link com.talmelix.hs.client.network.NetworkRouter}. */
public abstract class CoreHandler {
    public abstract void run(Context context, NetworkCallback task);
}
