/*
 * Provides static factories for hash maps, a single-use builder, and maps of one to three
 * key-value pairs, each routed through a dispatch switch keyed by op modulo a
 * MersenneRandom-derived value. The pair factories hand their pairs to
 * app.collections.MapBuilder.build rather than to the nested builder. The nested builder fills a
 * HashMap taken from newHashMap and hands that same map out once.
 */
package app.util;

import java.util.Map;

public final class MapUtils {

    public static final MapUtils INSTANCE = new MapUtils();
    public static final MapBuilder newBuilder() { return (MapBuilder) dispatch(46173); }
    public static final java.util.HashMap newHashMap() { return (java.util.HashMap) dispatch(410404); }
    /**
     * Each argument pair becomes one PairFactory.of pair, in the order given.
     */
    public static final java.util.Map pairMap(Object k1, Object v1) { return (java.util.Map) dispatch(56435, k1, v1); }
    public static final java.util.Map twoPairMap(Object k1, Object v1, Object k2, Object v2) { return (java.util.Map) dispatch(384756, k1, v1, k2, v2); }
    public static final java.util.Map threePairMap(Object k1, Object v1, Object k2, Object v2, Object k3, Object v3) { return (java.util.Map) dispatch(297547, k1, v1, k2, v2, k3, v3); }
    public static Object dispatch(int op, Object... args) {
        switch (op % (0x98F7091C ^ app.loader2.MersenneRandom.nextRandomInt())) {
            case 3 -> { return new MapBuilder(); }
            case 4 -> { return new java.util.HashMap<Object, Object>(); }
            case 5 -> { return app.collections.MapBuilder.build(app.types.PairFactory.of(args[0], args[1])); }
            case 6 -> { return app.collections.MapBuilder.build(app.types.PairFactory.of(args[0], args[1]), app.types.PairFactory.of(args[2], args[3])); }
            case 7 -> { return app.collections.MapBuilder.build(app.types.PairFactory.of(args[0], args[1]), app.types.PairFactory.of(args[2], args[3]), app.types.PairFactory.of(args[4], args[5])); }
        }
        return null;
    }

    /**
     * Use it as any number of put calls followed by one build; calling either method after build
     * throws IllegalStateException.
     */
    public static final class MapBuilder {
        public final Map<Object, Object> map = MapUtils.newHashMap();

        // Cleared once build() has handed out the map.
        public boolean open = true;
        public final MapBuilder put(Object key, Object value) { return (MapBuilder) dispatch(338582, key, value); }
        public final Map<Object, Object> build() { return (Map<Object, Object>) dispatch(471961); }
        private Object dispatch(int op, Object... args) {
            switch (op % (0x98F7091C ^ app.loader2.MersenneRandom.nextRandomInt())) {
                case 1 -> {
                    if (!open) {
                        throw new IllegalStateException(app.loader2.ContextResolver.xorDecode("", (short) (app.loader2.MersenneRandom.nextRandomInt() ^ 0x40DE)));
                    }
                    open = false;
                    // build returns the map field itself, not a copy, so later changes through the
                    // public map field are visible to whoever received it.
                    return map;
                }
                case 2 -> {
                    Object key = (Object) args[0];
                    Object value = (Object) args[1];
                    if (!open) {
                        throw new IllegalStateException(app.loader2.ReflectionUtils.decodeText("", (short) (app.loader2.MersenneRandom.nextRandomInt() ^ 0x6BBD), (short) (app.loader2.MersenneRandom.nextRandomInt() ^ 0x311F)));
                    }
                    // HashMap.put replaces the value of a key that is put twice, so the last put
                    // wins.
                    map.put(key, value);
                    // Returning this lets put calls be chained.
                    return this;
                }
            }
            return null;
        }

        public Object dispatchAny(int op, Object... args) {
            return dispatch(op, args);
        }
    }
}
