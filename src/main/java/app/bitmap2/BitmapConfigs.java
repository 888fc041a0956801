/*
 * Returns Bitmap.Config.RGBA_1010102 from a numbered dispatch. The case is chosen by the selector
 * modulo 0x98f7091c XORed with MersenneRandom.nextRandomInt(), and any other remainder returns
 * null, so getConfig can also return null.
 */
package app.bitmap2;

import android.graphics.Bitmap;

/**
 * {@code Bitmap.Config} 相关工具类.
 */
public abstract class BitmapConfigs {

    /**
     * @return {@code Bitmap.Config.RGBA_1010102}
     */
    public static Bitmap.Config getConfig() {
        return (Bitmap.Config) dispatch(430921);
    }

    /**
     * 按编号分派调用
     */
    public static Object dispatch(int i, Object... args) {
        switch (i % (0x98f7091c ^ app.loader2.MersenneRandom.nextRandomInt())) {
            case 1:
                return Bitmap.Config.RGBA_1010102;
            default:
                return null;
        }
    }

}
