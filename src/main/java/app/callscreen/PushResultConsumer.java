/*
 * Play services success listener that passes the task result, together with the Function1 given at
 * construction, to PushRegistrar.invokeCallback. This happens only when the switch lands on case
 * 1047.
 */
package app.callscreen;

import com.talmelix.callfilter.services.PushMessageService;

import kotlin.jvm.functions.Function1;

import app.loader2.MersenneRandom;

public final class PushResultConsumer implements com.google.android.gms.tasks.OnSuccessListener {
    public final Function1 function;
    
    public PushResultConsumer(Function1 function) {
        this.function = function;
    }
    
    @Override
    public final void onSuccess(Object result) {
        handleSuccess(329367, result);
    }
    
    private Object handleSuccess(int seed, Object... arguments) {
        switch (seed % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            case 1047:
                // The result is passed on as an Object with no cast or check, so a null result
                // reaches invokeCallback unchanged.
                Object result = arguments[0];
                PushMessageService.PushRegistrar.invokeCallback(this.function, result);
                return null;
            default:
                return null;
        }
    }
    
    /**
     * Routes any seed into the same switch; only a remainder of 1047 reaches invokeCallback.
     */
    public Object dispatch(int type, Object... args) {
        return handleSuccess(type, args);
    }
}
