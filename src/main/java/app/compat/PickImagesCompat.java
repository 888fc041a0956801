/*
 * Static wrapper whose getPickImagesMaxLimit returns MediaStore.getPickImagesMaxLimit(), reached
 * through dispatch only when id modulo (0x98f7091c XOR a MersenneRandom integer) equals 1.
 */
package app.compat;

import android.provider.MediaStore;

import app.loader2.MersenneRandom;

public abstract class PickImagesCompat {
    public static int getPickImagesMaxLimit() {
        return (Integer) dispatch(492481);
    }
    public static Object dispatch(int id, Object... args) {
        int mask = MersenneRandom.nextRandomInt();
        switch (id % (0x98f7091c ^ mask)) {
            case 1:
                return MediaStore.getPickImagesMaxLimit();
        }
        return null;
    }
}
