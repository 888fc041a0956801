package core.data.store.entity.base;

/** A key and value held until an expiry time. */
public abstract class AbstractLease {
    public abstract long expiresAt();

    public abstract String value();

    public abstract String key();

    public abstract Object dispatch(int selector, Object... args);

    public abstract static class Builder {
        public abstract AbstractLease build();

        public abstract Builder expiresAt(long expiresAt);

        public abstract Builder value(String value);

        public abstract Builder key(String key);

        public abstract Object dispatch(int selector, Object... args);
    }
}
