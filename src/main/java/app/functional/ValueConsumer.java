package app.functional;

public interface ValueConsumer {
    void accept(Object obj);

    default Object dispatch(int i, Object... objArr) { return null; }

    default Object invokeDispatch(int i, Object... objArr) { return dispatch(i, objArr); }
}
