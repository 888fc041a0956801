/*
 * Holds an OnSuccessListener with the Executor that runs it, and on deliverResult schedules a
 * SuccessRunnable only for a successful task. The lock object guards the listener: it is checked
 * under the lock before scheduling, and SuccessRunnable takes the same lock through getLock before
 * calling it. The static getters go through handleStatic and the delivery through handle. Each
 * picks its case from the selector modulo 0x98f7091c XORed with MersenneRandom.nextRandomInt() and
 * returns null for other remainders.
 */
package tasks;

import java.util.concurrent.Executor;

import app.loader2.MersenneRandom;

public final class SuccessListenerHolder implements TaskResultHandler {

    public final Object lock = new Object();
    public final Executor executor;
    public OnSuccessListener listener;

    public SuccessListenerHolder(Executor executor, OnSuccessListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static OnSuccessListener getListener(SuccessListenerHolder holder) {
        return (OnSuccessListener) handleStatic(15392, holder);
    }

    public static Object getLock(SuccessListenerHolder holder) {
        return handleStatic(492483, holder);
    }

    private Object handle(int i, Object... args) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1571: {
                Task task = (Task) args[0];
                // Failed and cancelled tasks are dropped here without taking the lock.
                if (task.isSuccessful()) {
                    Object lock = this.lock;
                    synchronized (lock) {
                        // A missing listener skips scheduling; SuccessRunnable checks again under
                        // the same lock, because the public field can change before the runnable
                        // runs.
                        if (listener == null) {
                            return null;
                        }
                    }
                    executor.execute(new SuccessRunnable(this, task));
                }
                return null;
            }
            default:
                return null;
        }
    }

    public static Object handleStatic(int i, Object... args) {
        Object value;
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2:
                value = ((SuccessListenerHolder) args[0]).listener;
                break;
            case 3:
                value = ((SuccessListenerHolder) args[0]).lock;
                break;
            default:
                return null;
        }
        return value;
    }

    @Override
    public final void deliverResult(Task task) {
        this.handle(499181, task);
    }

    @Override
    public Object dispatch(int i, Object... args) {
        return this.handle(i, args);
    }
}
