/*
 * Holds one shared ActivityLaunchers, built at class load as a ConnectionMode from five empty maps
 * and false. getDefaultQueue returns that same instance through dispatch's case 2.
 */
package queue.provider;

import collections.MapBuilder;

import app.loader2.MersenneRandom;

public abstract class DefaultQueueHolder {
    public static final ActivityLaunchers defaultQueue = new ConnectionMode(MapBuilder.empty(), MapBuilder.empty(), MapBuilder.empty(), MapBuilder.empty(), MapBuilder.empty(), false);

    public static final ActivityLaunchers getDefaultQueue() {
        return (ActivityLaunchers) dispatch(277022);
    }

    public static Object dispatch(int n, Object... objectArray) {
        // Only remainder 2 yields the shared instance; any other remainder makes getDefaultQueue
        // return null.
        switch (n % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            case 2: {
                return defaultQueue;
            }
        }
        return null;
    }
}
