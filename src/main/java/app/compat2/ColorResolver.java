package app.compat2;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Permission state on every API level. */
public final class ColorResolver {
    private ColorResolver() {
    }

    /** PackageManager.PERMISSION_GRANTED (0) when the app holds the permission, else PERMISSION_DENIED. */
    public static int resolve(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
