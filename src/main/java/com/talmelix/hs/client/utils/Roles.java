package com.talmelix.hs.client.utils;

import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** Android roles (call screening, dialer ...), from API 29. */
public final class Roles {
    private Roles() {}

    private static RoleManager rm(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? context.getSystemService(RoleManager.class) : null;
    }

    public static Intent createRequestIntent(Context context, String role) {
        final RoleManager rm = rm(context);
        return rm == null ? null : rm.createRequestRoleIntent(role);
    }

    public static boolean isRoleAvailable(Context context, String role) {
        final RoleManager rm = rm(context);
        return rm != null && rm.isRoleAvailable(role);
    }

    public static boolean isRoleHeld(Context context, String role) {
        final RoleManager rm = rm(context);
        return rm != null && rm.isRoleHeld(role);
    }
}
