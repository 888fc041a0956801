/*
 * Runs on the holder's executor and calls the holder's OnCompleteListener with the task if one is
 * still set. It synchronizes on the object from CompleteListenerHolder.getLock, the same lock the
 * holder uses, so the null check and the onComplete call happen together under that lock.
 */
package tasks;

import app.loader2.MersenneRandom;

public final class CompleteRunnable implements Runnable {

    public final CompleteListenerHolder holder;
    public final Task task;

    public CompleteRunnable(CompleteListenerHolder holder, Task task) {
        this.holder = holder;
        this.task  = task;
    }

    private Object handle(int i, Object... args) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4001:
                synchronized (CompleteListenerHolder.getLock(this.holder)) {
                    CompleteListenerHolder holder = this.holder;
                    if (CompleteListenerHolder.getListener(holder) != null) {
                        CompleteListenerHolder.getListener(holder).onComplete(task);
                    }
                    return null;
                }
            default:
                return null;
        }
    }

    public final void run() {
        this.handle(352841);
    }

    public Object dispatch(int i, Object... args) {
        return this.handle(i, args);
    }
}
