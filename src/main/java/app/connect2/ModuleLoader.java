package app.connect2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Reads the Play services version the app declares in its manifest meta-data. */
public final class ModuleLoader {
    private ModuleLoader() {
    }

    /** The declared version, or 0 when the manifest declares none. */
    public static int getModuleVersion(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? 0 : metaData.getInt("com.google.android.gms.version", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
