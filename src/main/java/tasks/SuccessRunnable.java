/*
 * Runs on the success holder's executor and hands task.getResult() to the holder's
 * OnSuccessListener if one is still set. The check and the call both happen under the lock from
 * SuccessListenerHolder.getLock, the same object the holder locks before scheduling.
 */
package tasks;

import app.loader2.MersenneRandom;

public final class SuccessRunnable implements Runnable {

    public final SuccessListenerHolder holder;
    public final Task task;

    public SuccessRunnable(SuccessListenerHolder holder, Task task) {
        this.holder = holder;
        this.task   = task;
    }

    private Object handle(int i, Object... args) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4001:
                synchronized (SuccessListenerHolder.getLock(this.holder)) {
                    SuccessListenerHolder holder = this.holder;
                    if (SuccessListenerHolder.getListener(holder) != null) {
                        SuccessListenerHolder.getListener(holder).onSuccess(task.getResult());
                    }
                    return null;
                }
            default:
                return null;
        }
    }

    @Override
    public final void run() {
        this.handle(332321);
    }

    public Object dispatch(int i, Object... args) {
        return this.handle(i, args);
    }
}
