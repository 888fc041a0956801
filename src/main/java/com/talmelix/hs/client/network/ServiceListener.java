package com.talmelix.hs.client.network;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talmelix.hs.client.backend.EventDispatcher;

/** Passes connectivity changes on to a service as an intent carrying the given extras. */
public final class ServiceListener implements ConnectivityListener {
    private final Class<?> service;
    private final Bundle extras;

    public ServiceListener(Class<?> service, Bundle extras) {
        this.service = service;
        this.extras = extras;
    }

    @Override
    public void onConnectivityChanged(Context context, int pathId, boolean connected) {
        final Intent intent = new Intent(context, service).putExtras(extras)
                .putExtra("com.talmelix.ecid.network-path", pathId)
                .putExtra("com.talmelix.ecid.conchg.have-connection", connected);
        EventDispatcher.dispatch(context, intent);
    }
}
