/*
 * Holds an OnFailureListener with the Executor that runs it, and on deliverResult schedules a
 * FailureRunnable only for a task that is neither successful nor cancelled. The lock object guards
 * the listener: it is checked under the lock before scheduling, and FailureRunnable takes the same
 * lock through getLock before calling it. The static getters go through handleStatic and the
 * delivery through handle. Each picks its case from the selector modulo 0x98f7091c XORed with
 * MersenneRandom.nextRandomInt() and returns null for other remainders.
 */
package tasks;

import java.util.concurrent.Executor;

import app.loader2.MersenneRandom;

public final class FailureListenerHolder implements TaskResultHandler {

    public final Object lock = new Object();
    public final Executor executor;
    public OnFailureListener listener;

    public FailureListenerHolder(Executor executor, OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static OnFailureListener getListener(FailureListenerHolder holder) {
        return (OnFailureListener) handleStatic(277022, holder);
    }

    public static Object getLock(FailureListenerHolder holder) {
        return handleStatic(205203, holder);
    }

    public static Object handleStatic(int i, Object... args) {
        Object value;
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2:
                value = ((FailureListenerHolder) args[0]).listener;
                break;
            case 3:
                value = ((FailureListenerHolder) args[0]).lock;
                break;
            default:
                return null;
        }
        return value;
    }

    private Object handle(int i, Object... args) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1571: {
                Task task = (Task) args[0];
                // For example, a cancelled task has isSuccessful false but is excluded by
                // isCanceled, so cancellation never reaches a failure listener.
                if (!task.isSuccessful() && !task.isCanceled()) {
                    Object lock = this.lock;
                    synchronized (lock) {
                        // The lock covers only this null check; FailureRunnable checks the
                        // listener again under the same lock before calling it.
                        if (listener == null) {
                            return null;
                        }
                    }
                    executor.execute(new FailureRunnable(this, task));
                }
                return null;
            }
            default:
                return null;
        }
    }

    @Override
    public final void deliverResult(Task task) {
        this.handle(411971, task);
    }

    @Override
    public Object dispatch(int i, Object... args) {
        return this.handle(i, args);
    }
}
