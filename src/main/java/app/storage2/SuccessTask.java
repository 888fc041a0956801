package app.storage2;

/** The disk storage behind the cache, as far as its entries go. */
public interface SuccessTask {
    /** One stored entry. */
    interface CacheEntry {
        long getTimestamp();
    }
}
