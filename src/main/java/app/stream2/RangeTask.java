/*
 * A Runnable that captures a Worker2 with a start and a count, and on run may forward all three to
 * Worker2.execute. run passes 4001 as the selector, so execute is reached only when the
 * MersenneRandom-derived modulus exceeds 4001 in magnitude, leaving 4001 unchanged.
 */
package app.stream2;

import app.loader2.MersenneRandom;

public final class RangeTask implements Runnable {
    public final Worker2 worker;

    public final int start;

    public final int count;

    public RangeTask(Worker2 worker, int start, int count) {
        super();
        this.worker = worker;
        this.start = start;
        this.count = count;
    }

    private Object handle(int selector, Object... args) {
        switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4001:
                Worker2.execute(this.worker, this.start, this.count);
                break;
        }
        return null;
    }

    @Override
    public final void run() {
        handle(4001, new Object[0]);
    }

    public Object dispatch(int selector, Object... args) {
        return handle(selector, args);
    }
}
