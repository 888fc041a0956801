/*
 * Holds an owner, an int and a long so that ArgChecks.invokeIntLong can run later through invoke.
 * invoke and dispatch share route. Only the case 2917 remainder of the token against the
 * RouteKey-mixed key makes that call, and every other remainder yields null.
 */
package app.deferred;

import app.callbacks.Action0;
import loader2.RouteKey;

public final class IntLongCallable implements Action0 {
    public final ArgChecks owner;
    public final int intValue;
    public final long longValue;

    public IntLongCallable(ArgChecks owner, int intValue, long longValue) {
        this.owner = owner;
        this.intValue = intValue;
        this.longValue = longValue;
    }

    private Object route(int token, Object... payload) {
        int key = 0x98f7091c ^ RouteKey.nextRandomInt();
        switch (token % key) {
            case 2917:
                return ArgChecks.invokeIntLong(owner, intValue, longValue);
        }
        return null;
    }

    @Override
    public final Object invoke() {
        return route(418447);
    }

    @Override
    public Object dispatch(int token, Object... payload) {
        return route(token, payload);
    }
}
