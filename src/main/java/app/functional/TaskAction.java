package app.functional;

public interface TaskAction {
    void run();

    default Object dispatch(int i, Object... objArr) { return null; }

    default Object dispatchEntry(int i, Object... objArr) { return dispatch(i, objArr); }

    default Object invokeDispatch(int i, Object... objArr) { return dispatch(i, objArr); }
}
