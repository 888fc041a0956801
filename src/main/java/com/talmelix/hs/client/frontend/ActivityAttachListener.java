package com.talmelix.hs.client.frontend;

import android.app.Activity;

/** Work that needs the foreground activity; {@link ForegroundState} runs it once one is attached. */
public interface ActivityAttachListener {
    void onActivityReady(Activity activity);
}
