/*
 * Copies varargs pairs into a new LinkedHashMap in argument order.
 */
package maps;

import java.util.LinkedHashMap;
import java.util.Map;

import app.types.Pair2;

/** Builds maps from key-value pairs, keeping their order. */
public final class MapBuilder {
    private MapBuilder() {}

    @SafeVarargs
    public static <K, V> Map<K, V> mapOf(Pair2<? extends K, ? extends V>... pairs) {
        Map<K, V> map = new LinkedHashMap<>();
        for (Pair2<? extends K, ? extends V> pair : pairs) {
            // A repeated key keeps its first position but takes the last value, so
            // (a,1),(b,2),(a,3) gives {a=3, b=2}.
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
