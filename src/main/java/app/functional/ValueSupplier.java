package app.functional;

public interface ValueSupplier {
    Object get();

    Object dispatch(int i, Object... objArr);
}
