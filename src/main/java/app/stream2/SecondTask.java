/*
 * The counterpart to FirstTask: run passes a fixed selector to handle, which stops
 * HandlerScheduler only when the selector's remainder against the MersenneRandom-derived value is
 * 4001.
 */
package app.stream2;

import app.loader2.MersenneRandom;

public final class SecondTask implements Runnable {
    private Object handle(int selector, Object... args) {
                if (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt()) == 4001) {
                   HandlerScheduler.stop();
                }
                return null;
    }

    @Override
    public final void run() {
        handle(229721, new Object[0]);
    }

    public Object dispatch(int selector, Object... args) {
        return handle(selector, args);
    }
}
