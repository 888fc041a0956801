package app.connect2;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInAccountInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int size = SafeParcelReader.x(in);
        int flags = 0;
        int version = 0;
        Account account = null;
        GoogleSignInAccount signInAccount = null;

        while (in.dataPosition() < size) {
            int header = SafeParcelReader.p(in);
            switch (SafeParcelReader.k(header)) {
                case 1:
                    version = SafeParcelReader.r(in, header);
                    break;
                case 2:
                    account = (Account) SafeParcelReader.e(in, header, Account.CREATOR);
                    break;
                case 3:
                    flags = SafeParcelReader.r(in, header);
                    break;
                case 4:
                    signInAccount = (GoogleSignInAccount) SafeParcelReader.e(in, header, GoogleSignInAccount.CREATOR);
                    break;
                default:
                    SafeParcelReader.w(in, header);
                    break;
            }
        }

        SafeParcelReader.j(in, size);
        return new SignInAccountInfo(version, account, flags, signInAccount);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInAccountInfo[size];
    }
}
