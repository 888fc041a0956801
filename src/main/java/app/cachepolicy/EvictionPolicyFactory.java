package app.cachepolicy;

/** The eviction policy a cache config uses when none is set. */
public final class EvictionPolicyFactory {
    private static final EvictionPolicy DEFAULT = new EvictionPolicy() { };

    private EvictionPolicyFactory() {
    }

    public static EvictionPolicy create() {
        return DEFAULT;
    }
}
