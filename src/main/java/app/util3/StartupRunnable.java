/*
 * Deferred start of remote config syncing: running it calls RemoteConfigSync.startSync with the
 * captured context.
 */
package app.util3;

import android.content.Context;

public final class StartupRunnable implements Runnable {

    public final Context context;

    public StartupRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        RemoteConfigSync.startSync(context);
    }
}
