/*
 * Static wrapper that boxes the extension type into dispatch's arguments and unboxes it for
 * SdkExtensions.getExtensionVersion. The call is made only when the id remainder equals 1, and
 * otherwise dispatch returns null.
 */
package app.compat;

import android.os.ext.SdkExtensions;

import app.loader2.MersenneRandom;

public abstract class SdkExtensionsCompat {
    public static int getExtensionVersion(int type) {
        return (Integer) dispatch(502741, type);
    }
    public static Object dispatch(int id, Object... args) {
        int mask = MersenneRandom.nextRandomInt();
        switch (id % (0x98f7091c ^ mask)) {
            case 1:
                return SdkExtensions.getExtensionVersion((Integer) args[0]);
        }
        return null;
    }
}
