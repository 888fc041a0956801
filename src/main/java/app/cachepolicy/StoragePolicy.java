package app.cachepolicy;

/** How a disk cache stores its entries. */
public interface StoragePolicy {
}
