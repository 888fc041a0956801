/*
 * Holds an owner, an int and a List so that ArgChecks.invokeList can run later through invoke. The
 * list reference is stored as given, so changes the caller makes to it before invoke are seen by
 * the call. Only case 2917 in route makes the call; other remainders return null.
 */
package app.deferred;

import app.callbacks.Action0;
import loader2.RouteKey;

import java.util.List;

public final class ListCallable implements Action0 {
    public final ArgChecks owner;
    public final int intValue;
    public final List items;

    public ListCallable(ArgChecks owner, int intValue, List items) {
        this.owner = owner;
        this.intValue = intValue;
        this.items = items;
    }

    private Object route(int token, Object... payload) {
        int key = 0x98f7091c ^ RouteKey.nextRandomInt();
        switch (token % key) {
            case 2917:
                return ArgChecks.invokeList(owner, intValue, items);
        }
        return null;
    }

    @Override
    public final Object invoke() {
        return route(0x00000B65);
    }

    @Override
    public Object dispatch(int token, Object... payload) {
        return route(token, payload);
    }
}
