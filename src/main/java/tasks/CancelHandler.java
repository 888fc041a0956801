package tasks;

/**
 * Callback contract run on cancellation, plus the package's generic dispatch entry point.
 */
public interface CancelHandler {

    public abstract void onCancel();

    public abstract Object dispatch(int i, Object... args);
}
