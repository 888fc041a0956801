/*
 * Rebuilds ConnectionParcel objects from parcels and allocates typed arrays for the Parcelable
 * framework. Both Creator methods pass fixed codes to createConnection. Remainder 3319 makes an
 * array, and 1408 reads fields until the object's end position and then calls the ConnectionParcel
 * constructor. Other remainders return null.
 */
package app.codec;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import app.loader2.MersenneRandom;

public final class ConnectionParcelCreator implements Parcelable.Creator {
    // Runs the operation selected by the call code reduced with the runtime key.
    private Object createConnection(int code, Object... args) {
        switch (code % (0x98f7091c ^ MersenneRandom.getKey())) {
            case 3319:
                // The array length comes straight from the framework; a negative value throws
                // NegativeArraySizeException.
                return new ConnectionParcel[((Integer) args[0]).intValue()];
            case 1408:
                Parcel parcel = (Parcel) args[0];
                // Returns the position where this object's data ends; the loop below reads fields
                // only up to it.
                int end = SafeParcelReader.validateObjectHeader(parcel);
                // Fields absent from the parcel keep these defaults: a null name and binder, and
                // false for every flag.
                String name = null;
                boolean enabled = false;
                boolean secure = false;
                boolean verbose = false;
                boolean persistent = false;
                boolean compressed = false;
                IBinder binder = null;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    // Fields are matched by id, not by position, so they may arrive in any order.
                    // A repeated id overwrites the earlier value.
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 1:
                            name = SafeParcelReader.createString(parcel, header);
                            break;
                        case 2:
                            enabled = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        case 3:
                            secure = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        case 4:
                            binder = SafeParcelReader.readIBinder(parcel, header);
                            break;
                        case 5:
                            verbose = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        case 6:
                            persistent = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        case 8:
                            compressed = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        default:
                            // Ids with no case, including 7, are skipped by the size in their
                            // header, so a parcel with extra fields still parses.
                            SafeParcelReader.skipUnknownField(parcel, header);
                            break;
                    }
                }
                // Checks that reading stopped exactly at end before the object is built.
                SafeParcelReader.ensureAtEnd(parcel, end);
                // The constructor unwraps the binder into a Context, so field 4 must hold an
                // ObjectWrapper binder around a Context.
                return new ConnectionParcel(name, enabled, secure, binder, verbose, persistent, compressed);
            default:
                return null;
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return createConnection(180958, parcel);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return (Object[]) createConnection(490669, Integer.valueOf(i));
    }

    public Object dispatch(int code, Object... args) {
        return createConnection(code, args);
    }
}
