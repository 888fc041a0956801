package tasks;

/**
 * Callback run when a task ends cancelled, plus a generic dispatch entry point.
 */
public interface OnCanceledListener {

    public abstract void onCanceled();

    public abstract Object dispatch(int i, Object... args);
}
