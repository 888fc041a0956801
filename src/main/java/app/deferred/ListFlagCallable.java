/*
 * Holds an owner, an int, a List and a boolean so that ArgChecks.invokeListFlag can run later
 * through invoke. The list reference is stored as given, so edits made to it before invoke reach
 * the call. In route, only the case 2917 remainder of the token against the RouteKey-mixed key
 * calls through; any other remainder gives null.
 */
package app.deferred;

import app.callbacks.Action0;
import loader2.RouteKey;

import java.util.List;

public final class ListFlagCallable implements Action0 {
    public final ArgChecks owner;
    public final int intValue;
    public final List items;
    public final boolean flag;

    public ListFlagCallable(ArgChecks owner, int intValue, List items, boolean flag) {
        this.owner = owner;
        this.intValue = intValue;
        this.items = items;
        this.flag = flag;
    }

    private Object route(int token, Object... payload) {
        int key = 0x98f7091c ^ RouteKey.nextRandomInt();
        switch (token % key) {
            case 2917:
                return ArgChecks.invokeListFlag(owner, intValue, items, flag);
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
