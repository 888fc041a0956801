/*
 * Declares BaseScheduler lookups by name and priority, by key, or as a fallback, plus dispatch.
 */
package app.diag;

import app.scheduler.BaseScheduler;

public interface Resolver {
    BaseScheduler resolve(String name, Integer priority);

    BaseScheduler lookup(String key);

    BaseScheduler fallback();

    Object dispatch(int variant, Object... args);
}
