/*
 * Rebuilds a ResultParcel from a safe-parcel stream by reading field ids 1 through 9 into locals
 * and passing them to the constructor. Absent fields keep their defaults: 0 or null, except
 * importance, which defaults to -1.
 */
package app.connect2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SessionStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        long startTime = 0L;
        long endTime = 0L;
        String sessionId = null;
        String description = null;
        int activity = 0;
        int importance = -1;
        int majorVersion = 0;
        int minorVersion = 0;
        int minutes = 0;

        // Reads field headers until the end offset from the object header; fields may arrive in
        // any order and a repeated id overwrites the earlier value.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    majorVersion = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    minorVersion = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    minutes = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    startTime = SafeParcelReader.readLong(parcel, header);
                    break;
                case 5:
                    endTime = SafeParcelReader.readLong(parcel, header);
                    break;
                case 6:
                    sessionId = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    description = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    activity = SafeParcelReader.readInt(parcel, header);
                    break;
                case 9:
                    importance = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped so data written with extra fields still decodes.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Verifies the reader stopped exactly at the object's declared end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ResultParcel(majorVersion, minorVersion, minutes, startTime, endTime,
                sessionId, description, activity, importance);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ResultParcel[size];
    }
}
