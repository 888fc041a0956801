package tasks;

/**
 * Callback given the result of a successful task, plus a dispatch entry point.
 */
public interface OnSuccessListener<TResult> {

    public abstract void onSuccess(TResult obj);

    public abstract Object dispatch(int i, Object... args);
}
