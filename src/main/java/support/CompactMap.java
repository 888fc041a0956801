package support;

/** An array-backed map sized up front for a known number of entries. */
public class CompactMap<K, V> extends androidx.collection.ArrayMap<K, V> {
    public CompactMap(int capacity) {
        super(capacity);
    }
}
