package app.cachepolicy;

/** The storage policy a cache config uses when none is set. */
public final class StoragePolicyFactory {
    private static final StoragePolicy DEFAULT = new StoragePolicy() { };

    private StoragePolicyFactory() {
    }

    public static StoragePolicy create() {
        return DEFAULT;
    }
}
