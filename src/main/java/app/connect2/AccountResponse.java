package app.connect2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.codec.Status2;
import app.parcel.AbstractParcelable;
import app.parcel.ParcelWriter;

/** The sign-in service's answer to an account request: its status, the account binder and the user's choices. */
public final class AccountResponse extends AbstractParcelable {
    public static final Parcelable.Creator<AccountResponse> CREATOR = new AccountResponseCreator();

    public final int versionCode;
    public final IBinder accountAccessor;
    public final Status2 connectionResult;
    public final boolean granted;
    public final boolean remember;

    public AccountResponse(int versionCode, IBinder accountAccessor, Status2 connectionResult, boolean granted, boolean remember) {
        this.versionCode = versionCode;
        this.accountAccessor = accountAccessor;
        this.connectionResult = connectionResult;
        this.granted = granted;
        this.remember = remember;
    }

    public Status2 getConnectionResult() {
        return connectionResult;
    }

    public AccountService getAccountAccessor() {
        return AccountService.Stub.asInterface(accountAccessor);
    }

    public boolean isGranted() {
        return granted;
    }

    public boolean isRemember() {
        return remember;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.readHeader(parcel);
        ParcelWriter.writeIntField(parcel, 1, versionCode);
        ParcelWriter.writeBinder(parcel, 2, accountAccessor, false);
        ParcelWriter.writeParcelable(parcel, 3, connectionResult, flags, false);
        ParcelWriter.writeBooleanField(parcel, 4, granted);
        ParcelWriter.writeBooleanField(parcel, 5, remember);
        ParcelWriter.writeHeaderPlaceholder(parcel, header);
    }
}
