/*
 * Rebuilds ResultParcel objects from parcels and allocates typed arrays. createFromParcel and
 * newArray pass fixed codes to createResult. Remainder 3319 allocates an array, and 1408 reads
 * fields 1 to 4 up to the object's end. Any other remainder returns null.
 */
package app.codec;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import app.loader2.MersenneRandom;

public final class ResultParcelCreator implements Parcelable.Creator {
    // Runs the operation selected by the call code reduced with the runtime key.
    private Object createResult(int code, Object... args) {
        switch (code % (0x98f7091c ^ MersenneRandom.getKey())) {
            case 3319:
                return new ResultParcel[((Integer) args[0]).intValue()];
            case 1408:
                Parcel parcel = (Parcel) args[0];
                int end = SafeParcelReader.validateObjectHeader(parcel);
                // Absent fields default to a null name and binder and false flags.
                String name = null;
                IBinder binder = null;
                boolean cacheable = false;
                boolean retained = false;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    // Fields are matched by id in any order, and a repeated id keeps the last
                    // value read. Unknown ids are skipped by the size in their header.
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 1:
                            name = SafeParcelReader.createString(parcel, header);
                            break;
                        case 2:
                            binder = SafeParcelReader.readIBinder(parcel, header);
                            break;
                        case 3:
                            cacheable = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        case 4:
                            retained = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        default:
                            SafeParcelReader.skipUnknownField(parcel, header);
                            break;
                    }
                }
                // Rejects a parcel whose read position does not land exactly on end.
                SafeParcelReader.ensureAtEnd(parcel, end);
                // binder is declared IBinder, so the IBinder constructor is chosen. Reading a
                // parcel therefore calls the remote service's getHandle, and a null binder yields
                // a null handle without any call.
                return new ResultParcel(name, binder, cacheable, retained);
            default:
                return null;
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return createResult(381028, parcel);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return (Object[]) createResult(280339, Integer.valueOf(i));
    }

    public Object dispatch(int code, Object... args) {
        return createResult(code, args);
    }
}
