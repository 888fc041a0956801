/*
 * Rebuilds CountedParcel objects from parcels and allocates typed arrays. createFromParcel and
 * newArray pass fixed codes to createCounted. Remainder 3319 allocates an array, and 1408 reads
 * fields 1 to 5 up to the object's end and constructs the result. Other remainders return null.
 */
package app.codec;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import app.loader2.MersenneRandom;

public final class CountedParcelCreator implements Parcelable.Creator {
    // Runs the operation selected by the call code reduced with the runtime key.
    private Object createCounted(int code, Object... args) {
        switch (code % (0x98f7091c ^ MersenneRandom.getKey())) {
            case 3319:
                return new CountedParcel[((Integer) args[0]).intValue()];
            case 1408:
                Parcel parcel = (Parcel) args[0];
                int end = SafeParcelReader.validateObjectHeader(parcel);
                // Defaults for absent fields: false, a null label, zero for both codes, and a
                // timeout of -1.
                boolean enabled = false;
                String label = null;
                int priorityCode = 0;
                int retryCode = 0;
                long timeoutMillis = -1;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    // Fields are matched by id, so order does not matter and a repeated id keeps
                    // the last value read.
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 1:
                            enabled = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        case 2:
                            label = SafeParcelReader.createString(parcel, header);
                            break;
                        case 3:
                            priorityCode = SafeParcelReader.readInt(parcel, header);
                            break;
                        case 4:
                            retryCode = SafeParcelReader.readInt(parcel, header);
                            break;
                        case 5:
                            timeoutMillis = SafeParcelReader.readLong(parcel, header);
                            break;
                        default:
                            // Unknown ids are skipped using the size in their header, so extra
                            // fields do not break reading.
                            SafeParcelReader.skipUnknownField(parcel, header);
                            break;
                    }
                }
                // Confirms the read position equals end, so a field that overran the object is
                // caught before construction.
                SafeParcelReader.ensureAtEnd(parcel, end);
                // The priority and retry codes go through the constructor's lookup-minus-one
                // conversion.
                return new CountedParcel(enabled, label, priorityCode, retryCode, timeoutMillis);
            default:
                return null;
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return createCounted(247648, parcel);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return (Object[]) createCounted(172609, Integer.valueOf(i));
    }

    public Object dispatch(int code, Object... args) {
        return createCounted(code, args);
    }
}
