/*
 * Fixes describeContents for every subclass to 0, meaning the parcel is marked as holding no
 * special objects such as file descriptors.
 */
package app.parcel;

import android.os.Parcelable;

import app.loader2.MersenneRandom;

public abstract class AbstractParcelable implements Parcelable
{
    /**
     * Being final, this cannot be overridden by subclasses; the result is unboxed from
     * describeContentsImpl, so a null there would throw NullPointerException.
     */
    @Override
    public final int describeContents()
    {
        return (int) describeContentsImpl(1658);
    }

    private Object describeContentsImpl(int key, Object... stack)
    {
        switch(key % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1658: {
                int contentsFlags = 0;
                return contentsFlags;
            }
            default: {
                return null;
            }
        }
    }

    public Object dispatch(int key, Object... stack)
    {
        return describeContentsImpl(key, stack);
    }
}
