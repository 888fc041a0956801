package tasks;

import java.io.IOException;

/**
 * Maps a finished Task to a continuation value. Both then and dispatch may throw the listed
 * checked I/O and reflection exceptions to whoever runs them.
 */
public interface Continuation<TResult, TContinuationResult> {

    public abstract TContinuationResult then(Task<TResult> task)
            throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    public abstract Object dispatch(int i, Object... args)
            throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
}
