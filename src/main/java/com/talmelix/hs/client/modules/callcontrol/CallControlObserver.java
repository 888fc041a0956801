package com.talmelix.hs.client.modules.callcontrol;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.talmelix.hs.client.utils.Logger;

/** Watches the system's blocked numbers, which the call-control API reads live, and logs each change. */
final class CallControlObserver extends ContentObserver {
    CallControlObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Logger.info("hs/cc/", "System blocked numbers changed: " + uri);
    }
}
