/*
 * Converts a millisecond count to seconds and builds an ordered map that assigns each index from a
 * range to the most recent index that landed on a computed sampling interval. Both public methods
 * pass their arguments to route as a payload array. The case is picked by the token modulo a key
 * mixed from a constant and RouteKey.nextRandomInt(), and payload positions must match the order
 * buildMap and toSeconds pass them in. The divisor field is fixed at construction and scales the
 * capacity used for the interval.
 */
package app.executor;

import collections.CollectionUtils;
import collections.MapBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import loader2.RouteKey;
import app.range.RangeUtils;

public final class ScaleCalculator {
    public final int divisor;

    public ScaleCalculator(int divisor) {
        this.divisor = divisor;
    }

    private Object route(int token, Object... payload) {
        int key = 0x98f7091c ^ RouteKey.nextRandomInt();
        switch (token % key) {
            case 1:
                int n = (Integer) payload[0];
                int maxCount = (Integer) payload[1];
                int denominator = (Integer) payload[2];
                // Scales the seconds from n by the product RangeUtils forms from the denominator
                // and divisor.
                float k = toSeconds(n) * RangeUtils.multiply(RangeUtils.maxInt(denominator, 1), divisor);
                float capacity = RangeUtils.maxFloat(k, 0.0f);
                // Float division: when capacity is 0 and maxCount is positive, this gives
                // Infinity, so only key 0 passes the check below and every entry maps to 0.
                float interval = maxCount / RangeUtils.minFloat(capacity, maxCount);
                Iterable range = RangeUtils.range(0, maxCount);
                // LinkedHashMap keeps entries in the order the range is iterated, so callers read
                // them in index order.
                Map map = new LinkedHashMap(RangeUtils.maxInt(MapBuilder.capacityFor(CollectionUtils.transform(
                        range, 10)), 16));
                int lastKey = 0;
                // Each index maps to the latest index that fell on the interval.
                for (Object e : range) {
                    int key2 = ((Number) e).intValue();
                    // The int cast truncates the float remainder, so any remainder below 1 counts
                    // as a hit; with interval 2.5 and keys 0 to 5, keys 0, 3 and 5 hit, giving
                    // 0→0, 1→0, 2→0, 3→3, 4→3, 5→5.
                    if ((int) (key2 % interval) == 0) {
                        lastKey = key2;
                    }
                    map.put(e, lastKey);
                }
                return map;
            case 2:
                // Divides by 1000 in float, so 1500 becomes 1.5f and 999 becomes 0.999f.
                return ((Integer) payload[0]).intValue() / 1000.0f;
        }
        return null;
    }

    public final Map buildMap(int n, int maxCount, int denominator) {
        return (Map) route(353971, n, maxCount, denominator);
    }

    public final float toSeconds(int n) {
        return (Float) route(107732, Integer.valueOf(n));
    }

    public Object dispatch(int token, Object... payload) {
        return route(token, payload);
    }
}
