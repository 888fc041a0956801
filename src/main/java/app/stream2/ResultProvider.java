/*
 * An Action0 whose invoke hands a fixed selector to handle. It returns
 * HandlerScheduler.getHandler() when the selector's remainder against the MersenneRandom-derived
 * value is 2917, and null otherwise.
 */
package app.stream2;

import app.callbacks.Action0;
import app.loader2.MersenneRandom;

public final class ResultProvider implements Action0 {
    private Object handle(int selector, Object... args) {
                if (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt()) == 2917) {
                    return HandlerScheduler.getHandler();
                }
                return null;
    }

    @Override
    public final Object invoke() {
        return (Object) handle(480007, new Object[0]);
    }

    @Override
    public Object dispatch(int selector, Object... args) {
        return handle(selector, args);
    }
}
