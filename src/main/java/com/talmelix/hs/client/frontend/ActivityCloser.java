package com.talmelix.hs.client.frontend;

import android.app.Activity;

/** Finishes an activity when run (posted to the main handler). */
public final class ActivityCloser implements Runnable {
    private final Activity activity;

    public ActivityCloser(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) activity.finish();
    }
}
