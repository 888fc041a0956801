/*
 * Reads a SignInAccountInfo back from a safe-parcel stream, matching field ids 1 to 4 written by
 * SignInAccountInfo.writeToParcel, with the Account and GoogleSignInAccount rebuilt through their
 * own CREATORs. Missing fields default to 0 or null; a missing version gives 0, not the 2 the
 * three-argument constructor sets.
 */
package app.connect2;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInAccountInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int size = SafeParcelReader.validateObjectHeader(in);
        int flags = 0;
        int version = 0;
        Account account = null;
        GoogleSignInAccount signInAccount = null;

        // Fields may come in any order; ids other than 1 to 4 are skipped, so newer writers with
        // extra fields remain readable.
        while (in.dataPosition() < size) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    account = (Account) SafeParcelReader.createParcelable(in, header, Account.CREATOR);
                    break;
                case 3:
                    flags = SafeParcelReader.readInt(in, header);
                    break;
                case 4:
                    signInAccount = (GoogleSignInAccount) SafeParcelReader.createParcelable(in, header, GoogleSignInAccount.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }

        // Checks that reading ended exactly at the object's declared end before the result is
        // built.
        SafeParcelReader.ensureAtEnd(in, size);
        return new SignInAccountInfo(version, account, flags, signInAccount);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInAccountInfo[size];
    }
}
