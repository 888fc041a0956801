package app.intent;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.loader2.MersenneRandom;

public abstract class ActionIntent implements Parcelable {
    public static final Parcelable.Creator<ActionIntent> CREATOR = new ActionIntentCreator();

    public abstract PendingIntent getIntent();

    public abstract boolean isEnabled();

    private Object dispatchPrivate(int mthId, Object... args) {
        int collectBytes = mthId % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        if (collectBytes != 1658) {
            if (collectBytes != 5085) {
                return null;
            }
            Parcel parcel = (Parcel) args[0];
            ((Integer) args[1]).intValue();
            parcel.writeParcelable(getIntent(), 0);
            parcel.writeInt(isEnabled() ? 1 : 0);
            return null;
        }
        return 0;
    }

    @Override
    public final int describeContents() {
        return ((Integer) dispatchPrivate(437708, new Object[0])).intValue();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        dispatchPrivate(497565, parcel, Integer.valueOf(i));
    }

    public Object dispatch(int mthId, Object... args) {
        return dispatchPrivate(mthId, args);
    }
}
