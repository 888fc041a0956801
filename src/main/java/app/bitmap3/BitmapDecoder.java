/*
 * Declares a decoder contract that reports image size, takes a region, and decodes into a reusable
 * bitmap.
 */
package app.bitmap3;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface BitmapDecoder {
   int getWidth();

   int getHeight();

   void setRegion(Rect region);

   boolean decodeBitmap(int reuseSize, Bitmap reuseBitmap);

   Object dispatch(int msgId, Object... args);
}
