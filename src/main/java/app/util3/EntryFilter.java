/*
 * Function1 adapter bound to one map: each call casts its argument to Map.Entry and returns
 * AnalyticsTracker.putEntry for that map and entry.
 */
package app.util3;

import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class EntryFilter implements Function1 {

    public final Map map;

    public EntryFilter(Map map) {
        this.map = map;
    }

    @Override
    public final Object invoke(Object value) {
        return AnalyticsTracker.putEntry(map, (Map.Entry) value);
    }
}
