/*
 * Holds just an owner so that ArgChecks.invokeOwner can run later through invoke. invoke and
 * dispatch both go through route. Only case 2917 of the token modulo the RouteKey-mixed key makes
 * the call; others return null.
 */
package app.deferred;

import app.callbacks.Action0;
import loader2.RouteKey;

public final class OwnerCallable implements Action0 {
    public final ArgChecks owner;

    public OwnerCallable(ArgChecks owner) {
        this.owner = owner;
    }

    private Object route(int token, Object... payload) {
        int key = 0x98f7091c ^ RouteKey.nextRandomInt();
        switch (token % key) {
            case 2917:
                return ArgChecks.invokeOwner(owner);
        }
        return null;
    }

    @Override
    public final Object invoke() {
        return route(474877);
    }

    @Override
    public Object dispatch(int token, Object... payload) {
        return route(token, payload);
    }
}
