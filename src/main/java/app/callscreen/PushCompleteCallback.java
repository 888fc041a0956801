package app.callscreen;

import N4.j_2;

import android.content.Context;

import com.talmelix.callfilter.services.PushMessageService;

import app.loader2.MersenneRandom;

/**
 * Completion listener that passes the finished task and the captured context to
 * PushRegistrar.handleTaskSuccess.
 */
public final class PushCompleteCallback implements N4.e_2 {
    public final Context context;
    
    public PushCompleteCallback(Context context) {
        this.context = context;
    }
    
    @Override
    public final void onComplete(j_2 task) {
        handleComplete(295873, task);
    }
    
    private Object handleComplete(int seed, Object... arguments) {
        switch (seed % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            case 3463:
                // The task is handed on whatever its outcome, because nothing in this class checks
                // for success first.
                j_2 task = (j_2)arguments[0];
                PushMessageService.PushRegistrar.handleTaskSuccess(this.context, task);
                return null;
            default:
                return null;
        }
    }
    
    @Override
    public Object dispatch(int type, Object... args) {
        return handleComplete(type, args);
    }
}
