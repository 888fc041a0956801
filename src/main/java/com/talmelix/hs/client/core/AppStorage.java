package com.talmelix.hs.client.core;

import android.content.Context;

/** A unit of background work handed to a service's {@link ServiceAction}, run on its worker thread. */
public interface AppStorage {
    void run(Context context);
}
