package app.datastore2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The meta-data of the application's manifest entry, read once when the provider builds it. */
public final class ApplicationMetaData {
    public final Bundle metaData;

    public ApplicationMetaData(Context context) {
        Bundle data = null;
        try {
            data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // No entry for this package: no meta-data.
        }
        this.metaData = data != null ? data : new Bundle();
    }
}
