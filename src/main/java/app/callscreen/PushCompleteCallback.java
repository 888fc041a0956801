/*
 * Play services completion listener that forwards the finished Task, with the Context given at
 * construction, to PushRegistrar.handleTaskSuccess. Forwarding happens only when the switch lands
 * on case 3463.
 */
package app.callscreen;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import android.content.Context;

import com.talmelix.callfilter.services.PushMessageService;

import app.loader2.MersenneRandom;

public final class PushCompleteCallback implements OnCompleteListener {
    public final Context context;
    
    public PushCompleteCallback(Context context) {
        this.context = context;
    }
    
    @Override
    public final void onComplete(Task task) {
        handleComplete(295873, task);
    }
    
    private Object handleComplete(int seed, Object... arguments) {
        switch (seed % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            case 3463:
                // When called from onComplete, arguments[0] is the Task that finished; a dispatch
                // caller must pass a Task first or the cast throws.
                Task task = (Task)arguments[0];
                PushMessageService.PushRegistrar.handleTaskSuccess(this.context, task);
                return null;
            default:
                return null;
        }
    }
    
    /**
     * Routes any seed into the same switch; only a remainder of 3463 reaches handleTaskSuccess.
     */
    public Object dispatch(int type, Object... args) {
        return handleComplete(type, args);
    }
}
