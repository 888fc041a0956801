package tasks;

public interface OnSuccessListener {

    public abstract void onSuccess(Object obj);

    public abstract Object dispatch(int i, Object... args);
}
