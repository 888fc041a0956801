/*
 * Parcelable that carries a label and two scale floats between components. writeToParcel writes
 * label, scaleX and scaleY, and the Parcel constructor reads them back in that same order. CREATOR
 * rebuilds instances and sizes arrays through its own dispatch. Every getter and Parcelable method
 * hands a token to dispatch, whose branch is the token's remainder against a divisor computed at
 * runtime from MersenneRandom.
 */
package app.imagecrop;

import android.os.Parcel;
import android.os.Parcelable;

import app.loader2.MersenneRandom;

public class LabeledPoint implements Parcelable {
    /**
     * Android calls this creator to rebuild objects from a Parcel. Cases 1 and 2 construct
     * directly, while 1408 and 3319 re-enter through fromParcel and newPointArray.
     */
    public static final Parcelable.Creator<LabeledPoint> CREATOR = new Parcelable.Creator() {
        private Object dispatch(int methodToken, Object... args) {
            switch (methodToken%(0x98f7091c^MersenneRandom.nextInt())) {
                case 1: {
                    Parcel parcel = (Parcel) args[0];
                    return new LabeledPoint(parcel);
                }
                case 2:
                    // The size arrives boxed as Integer, and the new array's slots start out null.
                    return new LabeledPoint[((Integer) args[0]).intValue()];
                case 1408:
                    return this.fromParcel((Parcel) args[0]);
                case 3319:
                    return this.newPointArray((Integer) args[0]);
                default:
                    return null;
            }
        }

        public LabeledPoint fromParcel(Parcel source) {
            return (LabeledPoint) this.dispatch(112861, source);
        }

        public LabeledPoint[] newPointArray(int size) {
            return (LabeledPoint[]) this.dispatch(430922, new Integer(size));
        }

        @Override // android.os.Parcelable.Creator
        public Object createFromParcel(Parcel source) {
            return this.dispatch(109138, source);
        }

        @Override // android.os.Parcelable.Creator
        public Object[] newArray(int size) {
            return (Object[]) this.dispatch(295729, new Integer(size));
        }

        public Object cm(int methodToken, Object... args) {
            return this.dispatch(methodToken, args);
        }
    };
    public final String label;
    public final float scaleX;
    public final float scaleY;

    private Object dispatch(int methodToken, Object... args) {
        switch (methodToken%(0x98f7091c^MersenneRandom.nextInt())) {
            case 1:
                return this.label;
            case 2:
                return new Float(this.scaleX);
            case 3:
                return new Float(this.scaleY);
            // Zero tells Parcelable that no special objects, such as file descriptors, are inside.
            case 1658:
                return new Integer(0);
            // The field order here must match the Parcel constructor, or values land in the wrong
            // fields. The flags in args[1] are not read.
            case 5085: {
                Parcel parcel = (Parcel) args[0];
                parcel.writeString(this.label);
                parcel.writeFloat(this.scaleX);
                parcel.writeFloat(this.scaleY);
                return null;
            }
            default:
                return null;
        }
    }

    public LabeledPoint(String label, float scaleX, float scaleY) {
        this.label = label;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    
    public String getLabel() {
        return (String) this.dispatch(179551, new Object[0]);
    }

    
    public float getScaleX() {
        return ((Float) this.dispatch(164162, new Object[0])).floatValue();
    }

    
    public float getScaleY() {
        return ((Float) this.dispatch(107733, new Object[0])).floatValue();
    }

    /**
     * Reads in the exact order writeToParcel writes: string first, then the two floats.
     */
    public LabeledPoint(Parcel in) {
        this.label = in.readString();
        this.scaleX = in.readFloat();
        this.scaleY = in.readFloat();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return ((Integer) this.dispatch(155558, new Object[0])).intValue();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // Flags are boxed and passed as the second vararg, after the parcel.
        this.dispatch(10215, parcel, new Integer(flags));
    }

    public Object cm(int methodToken, Object... args) {
        return this.dispatch(methodToken, args);
    }
}
