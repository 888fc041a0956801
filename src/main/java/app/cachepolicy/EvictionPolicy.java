package app.cachepolicy;

/** Decides which disk cache entries go first when the cache is over its size. */
public interface EvictionPolicy {
}
