package tasks;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * Turns a successful task's result into a further Task. Both then and dispatch may throw the
 * listed reflection, concurrency and JSON checked exceptions to whoever runs them.
 */
public interface SuccessContinuation<TResult, TContinuationResult> {

    public abstract Task<TContinuationResult> then(TResult obj)
            throws ClassNotFoundException, IllegalAccessException, InterruptedException, NoSuchMethodException,
                    ExecutionException, JSONException;

    public abstract Object dispatch(int i, Object... args)
            throws ClassNotFoundException, IllegalAccessException, InterruptedException, NoSuchMethodException,
                    ExecutionException, JSONException;
}
