package app.connect2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SessionStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.x(parcel);
        long startTime = 0L;
        long endTime = 0L;
        String sessionId = null;
        String description = null;
        int activity = 0;
        int importance = -1;
        int majorVersion = 0;
        int minorVersion = 0;
        int minutes = 0;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.p(parcel);
            switch (SafeParcelReader.k(header)) {
                case 1:
                    majorVersion = SafeParcelReader.r(parcel, header);
                    break;
                case 2:
                    minorVersion = SafeParcelReader.r(parcel, header);
                    break;
                case 3:
                    minutes = SafeParcelReader.r(parcel, header);
                    break;
                case 4:
                    startTime = SafeParcelReader.t(parcel, header);
                    break;
                case 5:
                    endTime = SafeParcelReader.t(parcel, header);
                    break;
                case 6:
                    sessionId = SafeParcelReader.f(parcel, header);
                    break;
                case 7:
                    description = SafeParcelReader.f(parcel, header);
                    break;
                case 8:
                    activity = SafeParcelReader.r(parcel, header);
                    break;
                case 9:
                    importance = SafeParcelReader.r(parcel, header);
                    break;
                default:
                    SafeParcelReader.w(parcel, header);
                    break;
            }
        }
        SafeParcelReader.j(parcel, end);
        return new ResultParcel(majorVersion, minorVersion, minutes, startTime, endTime,
                sessionId, description, activity, importance);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ResultParcel[size];
    }
}
