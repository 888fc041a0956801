/*
 * Answers permission questions for this app. Grant checks use checkSelfPermission, and the
 * requested, granted or revoked lists come from the requested permissions in the app's package
 * info. A permission can also be mapped to its group.
 */
package com.talmelix.hs.client.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.talmelix.hs.client.core.ShellApplication;

import java.util.ArrayList;
import java.util.List;

/** The app's runtime permissions as seen by the package manager. */
public final class Permissions {
    private Permissions() {}

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean haveSelfPermission(Context context, String permission) {
        return hasPermission(context, permission);
    }

    public static boolean haveSelfPermissions(Context context, String[] permissions) {
        // An empty array returns true, since no permission fails the check.
        for (String p : permissions) if (!hasPermission(context, p)) return false;
        return true;
    }

    /** Granted, or requested in the manifest so that asking can grant it. */
    public static boolean haveOrWillGetPermission(Context context, String permission) {
        if (hasPermission(context, permission)) return true;
        // A permission not requested in the manifest can never be granted by asking, so only
        // manifest entries count here.
        for (String p : getRequestedPermissions(context)) if (p.equals(permission)) return true;
        return false;
    }

    /** Whether some requested permission of the group is granted. */
    public static boolean haveSelfPermissionGroup(Context context, String group) {
        // Queries the package manager once per granted permission to find its group; group must
        // not be null.
        for (String p : getGrantedPermissions(context)) if (group.equals(toPermissionGroup(p))) return true;
        return false;
    }

    public static String toPermissionGroup(String permission) {
        try {
            final PermissionInfo info = ShellApplication.getContext().getPackageManager().getPermissionInfo(permission, 0);
            // Null when the permission belongs to no group.
            return info.group;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * want 0 keeps all requested permissions, 1 keeps granted ones, and any other value keeps
     * those not granted; for example, want 2 keeps p only when granted is false, because (2 == 1)
     * is false.
     */
    private static String[] select(Context context, int want) {
        final List<String> out = new ArrayList<>();
        try {
            final PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (pi.requestedPermissions != null) {
                for (String p : pi.requestedPermissions) {
                    final boolean granted = hasPermission(context, p);
                    if (want == 0 || (want == 1) == granted) out.add(p);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the result is an empty array, not null.
            Logger.warn("hs/perm", "No package info: " + e);
        }
        return out.toArray(new String[0]);
    }

    public static String[] getRequestedPermissions(Context context) {
        return select(context, 0);
    }

    public static String[] getGrantedPermissions(Context context) {
        return select(context, 1);
    }

    public static String[] getRevokedPermissions(Context context) {
        return select(context, 2);
    }
}
