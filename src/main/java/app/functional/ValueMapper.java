package app.functional;

public interface ValueMapper {
    Object apply(Object obj);

    Object dispatch(int i, Object... objArr);
}
