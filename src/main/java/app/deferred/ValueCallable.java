/*
 * Holds an owner and a SecretBlobF so that ArgChecks.Checks.invokeSecret can run later through
 * invoke. invoke and dispatch share route. Only case 2917 of the token modulo the RouteKey-mixed
 * key makes that call; other remainders return null.
 */
package app.deferred;

import app.callbacks.Action0;
import loader2.RouteKey;

public final class ValueCallable implements Action0 {
    public final ArgChecks owner;
    public final SecretBlobF value;

    public ValueCallable(ArgChecks owner, SecretBlobF value) {
        this.owner = owner;
        this.value = value;
    }

    private Object route(int token, Object... payload) {
        int key = 0x98f7091c ^ RouteKey.nextRandomInt();
        switch (token % key) {
            case 2917:
                return ArgChecks.Checks.invokeSecret(owner, value);
        }
        return null;
    }

    @Override
    public final Object invoke() {
        return route(23437);
    }

    @Override
    public Object dispatch(int token, Object... payload) {
        return route(token, payload);
    }
}
