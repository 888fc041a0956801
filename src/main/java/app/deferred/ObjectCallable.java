/*
 * Holds an owner, an int and an Arg so that ArgChecks.invokeObject can run later through invoke.
 * invoke and dispatch both reach route. Only case 2917 of the token modulo the RouteKey-mixed key
 * makes the call, and every other remainder yields null.
 */
package app.deferred;

import app.callbacks.Action0;
import loader2.RouteKey;

public final class ObjectCallable implements Action0 {
    public final ArgChecks owner;
    public final int intValue;
    public final Arg obj;

    public ObjectCallable(ArgChecks owner, int intValue, Arg obj) {
        this.owner = owner;
        this.intValue = intValue;
        this.obj = obj;
    }

    private Object route(int token, Object... payload) {
        int key = 0x98f7091c ^ RouteKey.nextRandomInt();
        switch (token % key) {
            case 2917:
                return ArgChecks.invokeObject(owner, intValue, obj);
        }
        return null;
    }

    @Override
    public final Object invoke() {
        return route(43957);
    }

    @Override
    public Object dispatch(int token, Object... payload) {
        return route(token, payload);
    }
}
