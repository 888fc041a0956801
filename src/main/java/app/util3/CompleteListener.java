/*
 * When notified of completion, passes the finished task together with the stored owner and context
 * to the static RemoteConfigSync.handleConfig.
 */
package app.util3;

import android.content.Context;

import N4.e_2;
import N4.j_2;

public final class CompleteListener implements e_2 {

    public final RemoteConfigSync owner;
    public final Context context;

    public CompleteListener(RemoteConfigSync owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onComplete(j_2 task) {
        RemoteConfigSync.handleConfig(owner, context, task);
    }
}
