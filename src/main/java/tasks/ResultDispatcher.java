package tasks;

import java.util.concurrent.Executor;

/**
 * Runs a continueWithTask continuation once its task completes and hands the outcome of the task
 * the continuation returns on to the next task.
 */
public final class ResultDispatcher implements OnSuccessListener, OnFailureListener, OnCanceledListener, TaskResultHandler {
    public final Executor executor;
    public final Continuation action;
    public final TaskImpl listener;

    public ResultDispatcher(Executor executor, Continuation action, TaskImpl listener) {
        this.executor = executor;
        this.action = action;
        this.listener = listener;
    }

    public static Continuation getAction(ResultDispatcher owner) {
        return owner.action;
    }

    public static TaskImpl getListener(ResultDispatcher owner) {
        return owner.listener;
    }

    @Override
    public void deliverResult(Task task) {
        executor.execute(new ListenerRunnable(this, task));
    }

    @Override
    public void onSuccess(Object result) {
        listener.setResult(result);
    }

    @Override
    public void onFailure(Exception exception) {
        listener.setException(exception);
    }

    @Override
    public void onCanceled() {
        listener.cancel();
    }

    @Override
    public Object dispatch(int i, Object... args) {
        return null; // no calls are routed here by id
    }
}
