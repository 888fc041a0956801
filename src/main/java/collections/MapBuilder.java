package collections;

import java.util.Collections;
import java.util.Map;

/** Map helpers. */
public final class MapBuilder {
    private MapBuilder() {
    }

    /** The initial hash map capacity that holds the expected number of entries without rehashing. */
    public static int capacityFor(int expectedSize) {
        if (expectedSize < 0) return expectedSize;
        if (expectedSize < 3) return expectedSize + 1;
        if (expectedSize < (1 << 30)) return (int) (expectedSize / 0.75f + 1.0f);
        return Integer.MAX_VALUE;
    }

    public static <K, V> Map<K, V> empty() {
        return Collections.emptyMap();
    }
}
