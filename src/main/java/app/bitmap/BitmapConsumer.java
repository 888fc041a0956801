/*
 * Contract for a receiver that reports readiness and accepts Android bitmaps.
 */
package app.bitmap;

import android.graphics.Bitmap;

public interface BitmapConsumer {
    boolean isReady();

    void applyBitmap(Bitmap bitmap);

    Object dispatch(int methodId, Object... args);
}
