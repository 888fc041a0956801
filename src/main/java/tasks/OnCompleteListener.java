package tasks;

/**
 * Callback given the finished task, whatever its outcome, plus a dispatch entry point.
 */
public interface OnCompleteListener {

    public abstract void onComplete(Task task);

    public abstract Object dispatch(int i, Object... args);
}
