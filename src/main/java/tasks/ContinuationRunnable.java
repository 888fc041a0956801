/*
 * Runs a TaskResultRelay's SuccessContinuation on a task's result and links the task it returns
 * back to the relay. If the continuation returns a task, the relay is registered as its success,
 * failure and cancel listener on TaskExecutors.backgroundExecutor, so the relay can settle its
 * completion source when that task settles. Exceptions while getting the result or running the
 * continuation go to the relay's onFailure, cancellation goes to onCanceled, and a null task from
 * the continuation goes to onFailure as a NullPointerException.
 */
package tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import app.loader2.ContextResolver;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource3;

public final class ContinuationRunnable implements Runnable {

    public final TaskResultRelay holder;
    public final Task task;

    public ContinuationRunnable(TaskResultRelay holder, Task task) {
        this.holder = holder;
        this.task   = task;
    }

    private Object handle(int i, Object... args) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4001: {
                Task continuation;
                resultReady: {
                    try {
                        // Both getResult and then run inside the try, so exceptions from either
                        // are routed by the catches below.
                        continuation = TaskResultRelay.getHandler(this.holder).then(task.getResult());
                        if (continuation != null) {
                            break resultReady;
                        }
                    } catch (RuntimeExecutionException e) {
                        // An Exception cause is unwrapped and reported directly; a cause that is
                        // null or not an Exception is reported as the wrapper itself.
                        if (e.getCause() instanceof Exception) {
                            this.holder.onFailure((Exception) e.getCause());
                            return null;
                        }
                        this.holder.onFailure(e);
                        return null;
                    } catch (CancellationException e) {
                        this.holder.onCanceled();
                        return null;
                    } catch (Exception e) {
                        this.holder.onFailure(e);
                        return null;
                    }
                    // Reached only when then returned null; the relay fails with a
                    // NullPointerException carrying a message built at run time.
                    this.holder.onFailure(new NullPointerException(ContextResolver.decode("",
                            (short) (RandomSource3.nextRandomInt() ^ 0x1ff3), (short) (RandomSource3.nextRandomInt() ^ 0x1553))));
                    return null;
                }
                TaskResultRelay holder = this.holder;
                // All three listeners use the background executor rather than the relay's own
                // executor.
                Executor executor = TaskExecutors.backgroundExecutor;
                continuation.addOnSuccessListener(executor, holder);
                continuation.addOnFailureListener(executor, this.holder);
                continuation.addOnCanceledListener(executor, this.holder);
                return null;
            }
            default:
                return null;
        }
    }

    @Override
    public final void run() {
        this.handle(70691);
    }

    public Object dispatch(int i, Object... args) {
        return this.handle(i, args);
    }
}
