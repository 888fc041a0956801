/*
 * Connects a SuccessContinuation to a TaskImpl completion source. When it is queued as a
 * TaskResultHandler, deliverResult runs a ContinuationRunnable for the task on this relay's
 * executor. That runnable applies the continuation and registers this same object as success,
 * failure and cancel listener on the task it returned. Those callbacks copy the outcome onto the
 * completion source: a result through setResult, an exception through setException and
 * cancellation through cancel. All the work goes through handle, whose case depends on the
 * selector modulo 0x98f7091c XORed with MersenneRandom.nextRandomInt().
 */
package tasks;

import java.util.concurrent.Executor;

import app.loader2.MersenneRandom;

public final class TaskResultRelay implements OnSuccessListener, OnFailureListener, OnCanceledListener, TaskResultHandler {

    public final Executor executor;
    public final SuccessContinuation handler;
    public final TaskImpl completionSource;

    public TaskResultRelay(Executor executor, SuccessContinuation handler, TaskImpl completionSource) {
        this.executor         = executor;
        this.handler          = handler;
        this.completionSource = completionSource;
    }

    /**
     * ContinuationRunnable reaches the continuation through this getter; the field is read through
     * handleStatic, so the result is null when the selector matches no case.
     */
    public static SuccessContinuation getHandler(TaskResultRelay holder) {
        return (SuccessContinuation)handleStatic(425792, holder);
    }

    private Object handle(int i, Object... args) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 573:
                completionSource.cancel();
                break;
            case 1047: {
                Object result = args[0];
                completionSource.setResult(result);
                break;
            }
            case 1209: {
                Exception e = (Exception) args[0];
                completionSource.setException(e);
                break;
            }
            case 1571: {
                Task task = (Task) args[0];
                ContinuationRunnable runnable = new ContinuationRunnable(this, task);
                // The continuation runs on this relay's executor, while ContinuationRunnable
                // registers the follow-up listeners on the background executor.
                executor.execute(runnable);
                break;
            }
            default:
                return null;
        }
        return null;
    }

    @Override
    public final void onCanceled() {
        this.handle(169863);
    }

    @Override
    public final void onSuccess(Object result) {
        this.handle(185727, result);
    }

    @Override
    public final void onFailure(Exception e) {
        this.handle(350049, e);
    }

    @Override
    public final void deliverResult(Task task) {
        this.handle(124691, task);
    }

    @Override
    public Object dispatch(int i, Object... args) {
        return this.handle(i, args);
    }

    public static Object handleStatic(int i, Object... args) {
        switch (i % (0x98f7091c ^ app.loader2.MersenneRandom.nextRandomInt())) {
            case 2:
                return ((TaskResultRelay) (args[0])).handler;
            default:
                return null;
        }
    }

}
