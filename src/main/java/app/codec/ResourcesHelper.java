/*
 * Exposes PlayServicesUtil's remote Resources lookup through a static dispatcher, and copies the
 * required version into its own constant at class load.
 */
package app.codec;

import android.content.Context;
import android.content.res.Resources;

import app.loader2.MersenneRandom;

public abstract class ResourcesHelper extends PlayServicesUtil {
    public static final int clientVersion;

    static {
        clientVersion = PlayServicesUtil.requiredVersion;
    }

    public static Resources getRemoteResources(Context context) {
        return (Resources) dispatchStatic(471974, context);
    }

    public static Object dispatchStatic(int staticDispatchField, Object... arg) {
        // Only remainder 14 delegates to PlayServicesUtil.getRemoteResources; any other remainder
        // returns null, so getRemoteResources can hand back null.
        switch (staticDispatchField % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 14:
                Context context = (Context) arg[0];
                return PlayServicesUtil.getRemoteResources(context);
            default:
                return null;
        }
    }
}
