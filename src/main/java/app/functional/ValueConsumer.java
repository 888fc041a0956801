package app.functional;

public interface ValueConsumer {
    void accept(Object obj);

    Object dispatch(int i, Object... objArr);
}
