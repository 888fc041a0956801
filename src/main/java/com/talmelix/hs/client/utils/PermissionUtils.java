/*
 * Delegates to Permissions.hasPermission with the same context and name.
 */
package com.talmelix.hs.client.utils;

import android.content.Context;

/** Permission checks for the services. */
public final class PermissionUtils {
    private PermissionUtils() {}

    public static boolean hasPermission(Context context, String permission) {
        return Permissions.hasPermission(context, permission);
    }
}
