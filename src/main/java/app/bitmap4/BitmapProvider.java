/*
 * Builds Tile bitmaps through one private switch. Each public create method passes a fixed key and
 * its arguments, packed in an array, to createImpl. The case chosen there may call another create
 * method, filling in ARGB_8888 or null options on the way to the subclass's createBitmap.
 */
package app.bitmap4;

import android.graphics.Bitmap;

import app.refs.Tile;

import app.loader2.MersenneRandom;

public abstract class BitmapProvider
{
    public Tile createDefault(int width, int height)
    {
        return (Tile) createImpl(477091, width, height);
    }

    public Tile createWithConfig(int width, int height, Bitmap.Config config)
    {
        return (Tile) createImpl(415532, width, height, config);
    }

    public Tile createWithOptions(int width, int height, Bitmap.Config config, Object options)
    {
        return (Tile) createImpl(200073, width, height, config, options);
    }

    public abstract Tile createBitmap(int width, int height, Bitmap.Config config);

    /**
     * The case is the key modulo a constant XORed with MersenneRandom.nextRandomInt(), so the
     * branch is decided at run time. A result outside 1 to 3, including a negative remainder,
     * returns null.
     */
    private Object createImpl(int key, Object... stack)
    {
        switch(key % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1: {
                // Re-enters createImpl through createWithConfig, which uses its own key.
                Tile a = createWithConfig((int) stack[0], (int) stack[1], Bitmap.Config.ARGB_8888);
                return a;
            }
            case 2: {
                Tile a = createWithOptions((int) stack[0], (int) stack[1], (Bitmap.Config) stack[2], null);
                return a;
            }
            case 3: {
                Object options = stack[3];
                Tile a = createBitmap((int) stack[0], (int) stack[1], (Bitmap.Config) stack[2]);
                return a;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Sends an outside key and array to the same switch, so stack must hold the element count and
     * types each case casts.
     */
    public Object dispatch(int key, Object... stack)
    {
        return createImpl(key, stack);
    }
}
