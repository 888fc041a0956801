package app.intent;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.loader2.MersenneRandom;

public final class ActionIntentCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return dispatchPrivate(42448, parcel);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return (Object[]) dispatchPrivate(305989, Integer.valueOf(i));
    }

    public Object dispatch(int i, Object... objArr) {
        return dispatchPrivate(i, objArr);
    }

    private Object dispatchPrivate(int i, Object... objArr) {
        int collectBytes = i % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        if (collectBytes == 1408) {
            Parcel parcel = (Parcel) objArr[0];
            return new ParcelableIntent((PendingIntent) parcel.readParcelable(ActionIntent.class.getClassLoader()), parcel.readInt() != 0);
        } else if (collectBytes != 3319) {
            return null;
        } else {
            return new ActionIntent[((Integer) objArr[0]).intValue()];
        }
    }
}
