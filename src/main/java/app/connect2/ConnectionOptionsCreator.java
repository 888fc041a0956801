package app.connect2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads a {@link ResolveAccountRequest} back from the fields its writeToParcel writes. */
public final class ConnectionOptionsCreator implements Parcelable.Creator<ResolveAccountRequest> {

    @Override
    public ResolveAccountRequest createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        SettingsParcel settings = null;
        boolean resolved = false;
        boolean consented = false;
        int[] scopeIds = null;
        int pendingCount = 0;
        int[] tokenIds = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    settings = SafeParcelReader.createParcelable(parcel, header, SettingsParcel.CREATOR);
                    break;
                case 2:
                    resolved = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    consented = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    scopeIds = SafeParcelReader.createIntArray(parcel, header);
                    break;
                case 5:
                    pendingCount = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    tokenIds = SafeParcelReader.createIntArray(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ResolveAccountRequest(settings, resolved, consented, scopeIds, pendingCount, tokenIds);
    }

    @Override
    public ResolveAccountRequest[] newArray(int size) {
        return new ResolveAccountRequest[size];
    }
}
