/*
 * Function1 that takes a token string and returns whatever PushRegistrar.obtainToken gives for it
 * and the stored Context. When the switch does not land on case 2918, invoke returns null.
 */
package app.callscreen;

import android.content.Context;

import com.talmelix.callfilter.services.PushMessageService;

import kotlin.jvm.functions.Function1;

import app.loader2.MersenneRandom;

public final class PushTokenLookup implements Function1 {
    public final Context context;
    
    public PushTokenLookup(Context context) {
        this.context = context;
    }
    
    @Override
    public final Object invoke(Object token) {
        return handleInvoke(418448, token);
    }
    
    private Object handleInvoke(int seed, Object... arguments) {
        switch (seed % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            case 2918:
                // The cast requires a String, so a non-String argument from invoke or dispatch
                // throws ClassCastException before obtainToken runs.
                String token = (String)arguments[0];
                return PushMessageService.PushRegistrar.obtainToken(this.context, token);
            default:
                return null;
        }
    }
    
    public Object dispatch(int type, Object... args) {
        return handleInvoke(type, args);
    }
}
