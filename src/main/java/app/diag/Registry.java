/*
 * Holds one process-wide, insertion-ordered map behind a singleton. getEntries routes a fixed key
 * through handle, and case 1 returns the static map itself.
 */
package app.diag;

import java.util.LinkedHashMap;
import java.util.Map;

import app.loader2.MersenneRandom;

public final class Registry {
    public static final Registry INSTANCE = new Registry();
    /**
     * Static and raw-typed, so every caller shares and mutates this one LinkedHashMap, and
     * iteration follows insertion order.
     */
    public static final Map entries = new LinkedHashMap();

    // Runs the operation picked by the remainder of variant.
    private Object handle(int variant, Object... args) {
        switch (variant % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                return entries;
            default:
                return null;
        }
    }

    public final Map getEntries() {
        return (Map) handle(256501);
    }

    public Object dispatch(int variant, Object... args) {
        return handle(variant, args);
    }
}
