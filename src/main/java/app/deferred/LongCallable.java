/*
 * Holds an owner and a long so that ArgChecks.invokeLong can run later through invoke. invoke and
 * dispatch both go through route. Only case 2917 of the token modulo the RouteKey-mixed key makes
 * the call; other remainders return null.
 */
package app.deferred;

import app.callbacks.Action0;
import loader2.RouteKey;

public final class LongCallable implements Action0 {
    public final ArgChecks owner;
    public final long value;

    public LongCallable(ArgChecks owner, long value) {
        this.owner = owner;
        this.value = value;
    }

    private Object route(int token, Object... payload) {
        int key = 0x98f7091c ^ RouteKey.nextRandomInt();
        switch (token % key) {
            case 2917:
                return ArgChecks.invokeLong(owner, value);
        }
        return null;
    }

    @Override
    public final Object invoke() {
        return route(315847);
    }

    @Override
    public Object dispatch(int token, Object... payload) {
        return route(token, payload);
    }
}
