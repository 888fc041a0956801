package tasks;

/**
 * Callback given the exception of a failed task, plus a dispatch entry point.
 */
public interface OnFailureListener {

    public abstract void onFailure(Exception exc);

    public abstract Object dispatch(int i, Object... args);
}
