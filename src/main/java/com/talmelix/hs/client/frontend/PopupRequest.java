package com.talmelix.hs.client.frontend;

import android.app.Activity;

/** Asks the foreground shell of the target class to run a script function with arguments. */
public final class PopupRequest implements ActivityAttachListener {
    public String url;
    public String[] args;
    public Class<? extends BrowsingActivity> target;
    public boolean handled;

    @Override
    public void onActivityReady(Activity activity) {
        if (target != null && target.isInstance(activity) && url != null) {
            ((BrowsingActivity) activity).callJavascript(url, args);
            handled = true;
        }
    }
}
