/*
 * Holds an owner, two ints, a FileHandle and a boolean so that ArgChecks.invokeMixed can run later
 * through invoke, with the arguments passed in constructor order. The FileHandle reference is
 * stored, not copied, so its state at invoke time is what the call sees. In route, only case 2917
 * calls through; other remainders of the token against the RouteKey-mixed key return null.
 */
package app.deferred;

import app.callbacks.Action0;
import files2.FileHandle;
import loader2.RouteKey;

public final class MixedCallable implements Action0 {
    public final ArgChecks owner;
    public final int intValue;
    public final FileHandle holder;
    public final int count;
    public final boolean flag;

    public MixedCallable(ArgChecks owner, int intValue, FileHandle holder, int count, boolean flag) {
        this.owner = owner;
        this.intValue = intValue;
        this.holder = holder;
        this.count = count;
        this.flag = flag;
    }

    private Object route(int token, Object... payload) {
        int key = 0x98f7091c ^ RouteKey.nextRandomInt();
        switch (token % key) {
            case 2917:
                return ArgChecks.invokeMixed(owner, intValue, holder, count, flag);
        }
        return null;
    }

    @Override
    public final Object invoke() {
        return route(495397);
    }

    @Override
    public Object dispatch(int token, Object... payload) {
        return route(token, payload);
    }
}
