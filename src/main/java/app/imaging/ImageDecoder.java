/*
 * Declares two ways to decode an ImageSource into a Tile, given a bitmap config, a Rect and a
 * ColorSpace.
 */
package app.imaging;

import source.ImageSource;

import app.refs.Tile;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.Rect;

public interface ImageDecoder {
    Object invoke(int i, Object... params);

    Tile decode(ImageSource imageSource, Bitmap.Config config, Rect rect, ColorSpace colorSpace);

    /**
     * Takes the same arguments as decode plus one extra int.
     */
    Tile decodeSampled(ImageSource imageSource, Bitmap.Config config, Rect rect, int i, ColorSpace colorSpace);
}
