/*
 * Exposes the shared default ActivityLaunchers. getQueue routes through dispatch, whose case 1
 * delegates to DefaultQueueHolder.getDefaultQueue; every other remainder yields null.
 */
package queue.provider;

import app.loader2.MersenneRandom;

public abstract class QueueProvider {
    public static final ActivityLaunchers getQueue() {
        return (ActivityLaunchers) dispatch(271891);
    }

    public static Object dispatch(int n, Object... objectArray) {
        switch (n % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            case 1: {
                return DefaultQueueHolder.getDefaultQueue();
            }
            default: {
                return null;
            }
        }
    }
}
