package tasks;

import java.util.concurrent.Executor;

/** Holds an OnCanceledListener and calls it on its executor once the task has been canceled. */
public final class ListenerRegistry implements TaskResultHandler {
    public final Executor executor;
    public final OnCanceledListener listener;

    public ListenerRegistry(Executor executor, OnCanceledListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void deliverResult(Task task) {
        if (task.isCanceled()) {
            executor.execute(listener::onCanceled);
        }
    }

    @Override
    public Object dispatch(int i, Object... args) {
        return null; // no calls are routed here by id
    }
}
