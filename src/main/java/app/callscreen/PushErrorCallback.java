/*
 * Play services failure listener that passes the reported exception to
 * PushRegistrar.reportFailure. It holds no fields, and the report is made only when the switch
 * lands on case 1209.
 */
package app.callscreen;

import com.talmelix.callfilter.services.PushMessageService;

import app.loader2.MersenneRandom;

public final class PushErrorCallback implements com.google.android.gms.tasks.OnFailureListener {
    @Override
    public final void onFailure(Exception error) {
        handleFailure(303879, error);
    }
    
    private Object handleFailure(int seed, Object... arguments) {
        switch (seed % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            case 1209:
                // For calls coming through onFailure() this cast cannot fail, because its parameter is
                // already an Exception.
                Exception error = (Exception)arguments[0];
                PushMessageService.PushRegistrar.reportFailure(error);
                return null;
            default:
                return null;
        }
    }
    
    /**
     * A dispatch caller reaching case 1209 must put an Exception first in args, since only calls
     * through onFailure guarantee that type.
     */
    public Object dispatch(int type, Object... args) {
        return handleFailure(type, args);
    }
}
