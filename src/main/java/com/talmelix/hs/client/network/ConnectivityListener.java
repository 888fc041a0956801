package com.talmelix.hs.client.network;

import android.content.Context;

/** Told by {@link NetworkRouter} when a network path comes up or goes down. */
public interface ConnectivityListener {
    void onConnectivityChanged(Context context, int pathId, boolean connected);
}
