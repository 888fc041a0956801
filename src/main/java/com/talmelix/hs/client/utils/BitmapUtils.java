/*
 * Crops a bitmap to its largest centred circle: a shader clamped to the source is shifted so the
 * square's centre sits over the source's centre, and a circle is painted onto an empty square.
 */
package com.talmelix.hs.client.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/** Bitmap shapes for notification icons. */
public final class BitmapUtils {
    private BitmapUtils() {}

    /** The largest centred circle of the bitmap, on a transparent square. */
    public static Bitmap getCircularBitmap(Bitmap src) {
        final int size = Math.min(src.getWidth(), src.getHeight());
        // A new ARGB_8888 bitmap starts fully transparent, so the corners outside the circle stay
        // clear.
        final Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        final android.graphics.Matrix m = new android.graphics.Matrix();
        // For a 200x100 source, size is 100 and the shift is (-50, 0), so the middle 100x100 block
        // falls under the circle.
        m.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
