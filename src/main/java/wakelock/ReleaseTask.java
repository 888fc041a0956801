/*
 * Runnable that CountedWakeLock's acquire path schedules with a delay. It keeps its owner and,
 * when run, goes through dispatch, whose case 4001 passes the owner to
 * CountedWakeLock.handleTimeout on the scheduler thread.
 */
package wakelock;

import app.loader2.MersenneRandom;

public final class ReleaseTask implements Runnable {

    public final CountedWakeLock owner;

    public ReleaseTask(CountedWakeLock wakeLock) {
        this.owner = wakeLock;
    }

    private Object dispatch(int op, Object... args) {
        switch (op % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4001: {
                CountedWakeLock.handleTimeout(owner);
                return null;
            }
            default:
                return null;
        }
    }

    @Override
    public final void run() {
        dispatch(357971);
    }

    public Object invoke(int op, Object... args) {
        return dispatch(op, args);
    }
}
