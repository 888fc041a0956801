/*
 * Recycles Android bitmaps through one shared instance. execute and recycle2 both hand the bitmap
 * to executeImpl, whose branches either call Bitmap.recycle directly or route back through
 * recycle2 with another key. Every path returns null.
 */
package app.bitmap4;

import app.references.ErrorTask;

import android.graphics.Bitmap;

import app.loader2.MersenneRandom;

public class BitmapRecycler implements ErrorTask
{
    public static BitmapRecycler instance;

    /**
     * Returns the lazily created shared instance, or null when the branch in getInstanceImpl does
     * not match.
     */
    public static BitmapRecycler getInstance()
    {
        return (BitmapRecycler) getInstanceImpl(338583);
    }

    private Object executeImpl(int key, Object... stack)
    {
        // The case comes from the key modulo 0x98f7091c XORed with MersenneRandom.nextRandomInt();
        // unmatched keys fall to the default and do nothing.
        switch(key % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1: {
                Bitmap bitmap = (Bitmap) stack[0];
                bitmap.recycle();

                break;
            }
            case 680: {
                Bitmap bitmap = (Bitmap) stack[0];
                recycle2(bitmap);

                break;
            }
            default: {
                return null;
            }
        }
        return null;
    }

    public static Object getInstanceImpl(int key, Object... stack)
    {
        switch(key % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 3: {
                if (instance == null) {
                    instance = new BitmapRecycler();
                }
                return instance;
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public void execute(Object input)
    {
        executeImpl(493160, input);
    }

    @Override
    public Object dispatch(int key, Object... stack)
    {
        return executeImpl(key, stack);
    }

    public void recycle2(Bitmap bitmap)
    {
        executeImpl(15391, bitmap);
    }
}
