/*
 * Holds an owner and two ints so that ArgChecks.Checks.invokePair can run later through invoke,
 * with first and second passed in that order. Only case 2917 in route calls through; other
 * remainders of the token against the RouteKey-mixed key give null.
 */
package app.deferred;

import app.callbacks.Action0;
import loader2.RouteKey;

public final class PairCallable implements Action0 {
    public final ArgChecks owner;
    public final int first;
    public final int second;

    public PairCallable(ArgChecks owner, int first, int second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    private Object route(int token, Object... payload) {
        int key = 0x98f7091c ^ RouteKey.nextRandomInt();
        switch (token % key) {
            case 2917:
                return ArgChecks.Checks.invokePair(owner, first, second);
        }
        return null;
    }

    @Override
    public final Object invoke() {
        return route(90127);
    }

    @Override
    public Object dispatch(int token, Object... payload) {
        return route(token, payload);
    }
}
