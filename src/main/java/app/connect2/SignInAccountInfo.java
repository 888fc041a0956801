/*
 * Carries a version, an Account, an int field and a GoogleSignInAccount as a parcelable, written
 * as safe-parcel fields 1 to 4 that SignInAccountInfoCreator reads back by the same ids.
 */
package app.connect2;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import app.parcel.AbstractParcelable;
import app.parcel.ParcelWriter;

public final class SignInAccountInfo extends AbstractParcelable {
    public static final Parcelable.Creator<SignInAccountInfo> CREATOR = new SignInAccountInfoCreator();

    // Version code (parcelable field 1)
    public final int version;
    // The Google Account (parcelable field 2)
    public final Account account;
    // Parcelable field 3
    public final int flags;
    // The signed-in Google Account's information (parcelable field 4)
    public final GoogleSignInAccount signInAccount;

    public SignInAccountInfo(int version, Account account, int flags, GoogleSignInAccount signInAccount) {
        this.version = version;
        this.account = account;
        this.flags = flags;
        this.signInAccount = signInAccount;
    }

    public SignInAccountInfo(Account account, int flags, GoogleSignInAccount signInAccount) {
        // Objects built here get version 2; the creator instead uses whatever version the parcel
        // holds.
        this(2, account, flags, signInAccount);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The position from this opening call is passed to the closing call at the end of the
        // method.
        int start = ParcelWriter.readHeader(dest);
        ParcelWriter.writeIntField(dest, 1, version);
        // The flags parameter passed here to the nested parcelables is Parcel's write flags, not
        // the flags field written as field 3.
        ParcelWriter.writeParcelable(dest, 2, account, flags, false);
        ParcelWriter.writeIntField(dest, 3, this.flags);
        ParcelWriter.writeParcelable(dest, 4, signInAccount, flags, false);
        ParcelWriter.writeHeaderPlaceholder(dest, start);
    }
}
