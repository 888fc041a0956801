package com.talmelix.hs.client.utils;

import android.content.Context;

/** Names the device to the server; a module may provide one (see AppUtils.getUsername). */
public interface DeviceIdentifier {
    String getUsername(Context context);
}
