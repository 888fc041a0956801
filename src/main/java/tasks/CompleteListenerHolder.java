/*
 * Holds an OnCompleteListener with the Executor that runs it, and on deliverResult schedules a
 * CompleteRunnable for the task whatever its outcome. The lock object guards the listener: the
 * holder checks it under the lock before scheduling, and CompleteRunnable takes the same lock
 * through getLock before calling it. The static getters read the fields through handleStatic and
 * the instance work goes through handle. Each picks its case from the selector modulo 0x98f7091c
 * XORed with MersenneRandom.nextRandomInt() and returns null for other remainders.
 */
package tasks;

import java.util.concurrent.Executor;

import app.loader2.MersenneRandom;

public final class CompleteListenerHolder implements TaskResultHandler {

    public final Object lock = new Object();
    public final Executor executor;
    public OnCompleteListener listener;

    public CompleteListenerHolder(Executor executor, OnCompleteListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static OnCompleteListener getListener(CompleteListenerHolder holder) {
        return (OnCompleteListener) handleStatic(164162, holder);
    }

    public static Object getLock(CompleteListenerHolder holder) {
        return handleStatic(174423, holder);
    }

    public static Object handleStatic(int i, Object... args) {
        Object value;
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2:
                value = ((CompleteListenerHolder) args[0]).listener;
                break;
            case 3:
                value = ((CompleteListenerHolder) args[0]).lock;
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
                Object lock = this.lock;
                synchronized (lock) {
                    // This check only skips scheduling when no listener is set now; listener is
                    // public and not final, so the runnable checks again under the same lock
                    // before calling it.
                    if (listener == null) {
                        return null;
                    }
                }
                executor.execute(new CompleteRunnable(this, task));
                return null;
            }
            default:
                return null;
        }
    }

    public final void deliverResult(Task task) {
        this.handle(319631, task);
    }

    @Override
    public Object dispatch(int i, Object... args) {
        return this.handle(i, args);
    }
}
