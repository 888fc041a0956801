package app.page;

import app.callback2.CallbackSource;
import app.callback2.Result;
import app.loader2.MersenneRandom;

/**
 * Forwards a delivered result, together with the CallFilterUtils session given at construction, to
 * PageLoader.deliver. Both deliver and dispatch go through one private switch.
 */
public final class PageLoadCallback implements CallbackSource.Callback2 {

    public final CallFilterUtils session;

    public PageLoadCallback(CallFilterUtils session) {
        this.session = session;
    }

    @Override
    public final void deliver(Result result) { dispatchCallback(452112, result); }

    @Override
    public Object dispatch(int n, Object... o) {
        return dispatchCallback(n, o);
    }

    /**
     * Hands a delivered result over to {@link PageLoader#deliver}.
     */
    private Object dispatchCallback(int n, Object... o) {
        int k = 0x98f7091c;
        int m = MersenneRandom.nextRandomInt();
        // The branch is n modulo the XOR of the constant with a freshly generated integer, so it
        // changes with that integer. A remainder other than 672 returns null without delivering
        // anything.
        int idx = n % (k ^ m);

        switch (idx) {
            case 672:
                Result result = (Result) o[0];
                PageLoader.deliver(session, result);
                return null;

            default:
                return null;
        }
    }
}
