package app.connect2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import app.codec.Status2;

/** Reads an {@link AccountResponse} back from the fields its writeToParcel writes. */
public final class AccountResponseCreator implements Parcelable.Creator<AccountResponse> {

    @Override
    public AccountResponse createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        IBinder accountAccessor = null;
        Status2 connectionResult = null;
        boolean granted = false;
        boolean remember = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    accountAccessor = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 3:
                    connectionResult = SafeParcelReader.createParcelable(parcel, header, Status2.CREATOR);
                    break;
                case 4:
                    granted = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    remember = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AccountResponse(versionCode, accountAccessor, connectionResult, granted, remember);
    }

    @Override
    public AccountResponse[] newArray(int size) {
        return new AccountResponse[size];
    }
}
