/*
 * Runs on the failure holder's executor and passes the task's exception to the holder's
 * OnFailureListener if one is still set. It holds the lock from FailureListenerHolder.getLock for
 * both the check and the call. The exception goes through Preconditions.checkNotNull, so a failed
 * task is expected to carry a non-null exception.
 */
package tasks;

import app.connect2.Preconditions;

import app.loader2.MersenneRandom;

public final class FailureRunnable implements Runnable {

    public final FailureListenerHolder holder;
    public final Task task;

    public FailureRunnable(FailureListenerHolder holder, Task task) {
        this.holder = holder;
        this.task   = task;
    }

    private Object handle(int i, Object... args) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4001:
                synchronized (FailureListenerHolder.getLock(this.holder)) {
                    FailureListenerHolder holder = this.holder;
                    if (FailureListenerHolder.getListener(holder) != null) {
                        FailureListenerHolder.getListener(holder).onFailure((Exception) Preconditions.checkNotNull(task.getException()));
                    }
                    return null;
                }
            default:
                return null;
        }
    }

    @Override
    public final void run() {
        this.handle(204071);
    }

    public Object dispatch(int i, Object... args) {
        return this.handle(i, args);
    }
}
