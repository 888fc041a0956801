/*
 * Holds an owner, a flag and a SecretBlob so that ArgChecks.Checks.invokeFlagSecret can run later
 * through invoke. invoke and dispatch both go through route. Only case 2917 makes that call, and
 * any other remainder of the token against the RouteKey-mixed key returns null.
 */
package app.deferred;

import app.callbacks.Action0;
import loader2.RouteKey;

public final class FlagCallable implements Action0 {
    public final ArgChecks.Checks owner;
    public final boolean flag;
    public final SecretBlob target;

    public FlagCallable(ArgChecks.Checks owner, boolean flag, SecretBlob target) {
        this.owner = owner;
        this.flag = flag;
        this.target = target;
    }

    private Object route(int token, Object... payload) {
        int key = 0x98f7091c ^ RouteKey.nextRandomInt();
        switch (token % key) {
            case 2917:
                return ArgChecks.Checks.invokeFlagSecret(owner, flag, target);
        }
        return null;
    }

    @Override
    public final Object invoke() {
        return route(305587);
    }

    @Override
    public Object dispatch(int token, Object... payload) {
        return route(token, payload);
    }
}
