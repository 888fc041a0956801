package tasks;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public interface SuccessContinuation {

    public abstract Task then(Object obj)
            throws ClassNotFoundException, IllegalAccessException, InterruptedException, NoSuchMethodException,
                    ExecutionException, JSONException;

    public abstract Object dispatch(int i, Object... args)
            throws ClassNotFoundException, IllegalAccessException, InterruptedException, NoSuchMethodException,
                    ExecutionException, JSONException;
}
