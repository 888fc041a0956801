/*
 * Creates one PackageQuery on the first call and returns that same object on every later call,
 * under a lock.
 */
package app.packages;

import android.content.Context;

/** Keeps the one PackageQuery of the process. */
public final class HelperHolder {
    private static PackageQuery helper;

    private HelperHolder() {}

    public static synchronized PackageQuery getHelper(Context context) {
        Context appContext = context.getApplicationContext();
        if (helper == null) {
            // Uses the application context when there is one, else the given context; contexts
            // passed on later calls are ignored.
            helper = new PackageQuery(appContext != null ? appContext : context);
        }
        return helper;
    }
}
