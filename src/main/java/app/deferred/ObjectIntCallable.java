/*
 * Holds an owner, an int and an Arg so that ArgChecks.invokeIntArg can run later through invoke.
 * Its fields match ObjectCallable's, but it targets a different ArgChecks method. Only case 2917
 * in route makes the call; other remainders of the token against the RouteKey-mixed key return
 * null.
 */
package app.deferred;

import app.callbacks.Action0;
import loader2.RouteKey;

public final class ObjectIntCallable implements Action0 {
    public final ArgChecks owner;
    public final int intValue;
    public final Arg obj;

    public ObjectIntCallable(ArgChecks owner, int intValue, Arg obj) {
        this.owner = owner;
        this.intValue = intValue;
        this.obj = obj;
    }

    private Object route(int token, Object... payload) {
        int key = 0x98f7091c ^ RouteKey.nextRandomInt();
        switch (token % key) {
            case 2917:
                return ArgChecks.invokeIntArg(owner, intValue, obj);
        }
        return null;
    }

    @Override
    public final Object invoke() {
        return route(0x0000FBDD);
    }

    @Override
    public Object dispatch(int token, Object... payload) {
        return route(token, payload);
    }
}
