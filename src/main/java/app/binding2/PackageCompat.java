package app.binding2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

/** Package lookups that pick the call each platform version offers. */
public final class PackageCompat {
    private PackageCompat() {
    }

    /** The package's info with the given flags, or null when the package is not installed. */
    public static PackageInfo getPackageInfo(PackageManager packageManager, String packageName, long flags) {
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                return packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags));
            }
            return packageManager.getPackageInfo(packageName, (int) flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The certificates the package is signed with; none when it is not installed. */
    @SuppressWarnings("deprecation")
    public static Signature[] getSignatures(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        if (Build.VERSION.SDK_INT >= 28) {
            PackageInfo info = getPackageInfo(packageManager, packageName, PackageManager.GET_SIGNING_CERTIFICATES);
            if (info != null && info.signingInfo != null) {
                Signature[] signers = info.signingInfo.getApkContentsSigners();
                return signers != null ? signers : new Signature[0];
            }
            return new Signature[0];
        }
        PackageInfo info = getPackageInfo(packageManager, packageName, PackageManager.GET_SIGNATURES);
        return info != null && info.signatures != null ? info.signatures : new Signature[0];
    }
}
