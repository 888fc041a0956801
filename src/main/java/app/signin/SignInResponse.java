package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import app.codec.Status2;
import app.connect2.AccountResponse;
import app.loader2.MersenneRandom;
import app.parcel.AbstractParcelable;
import app.parcel.ParcelWriter;

public final class SignInResponse extends AbstractParcelable {

  public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();

  public final int code;

  public final Status2 primary;

  public final AccountResponse secondary;

  public SignInResponse(int code, Status2 primary, AccountResponse secondary) {
    this.code = code;
    this.primary = primary;
    this.secondary = secondary;
  }

  public final Status2 getPrimary() {
    return (Status2) dispatchAccess(179551);
  }

  public final AccountResponse getSecondary() {
    return (AccountResponse) dispatchAccess(502742);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    dispatchAccess(51255, parcel, flags);
  }

  private Object dispatchAccess(int i, Object... args) {
    int selector = i % (0x98f7091c ^ MersenneRandom.nextRandomInt());
    switch (selector) {
      case 1:
        return primary;
      case 2:
        return secondary;
      case 5085:
        Parcel parcel = (Parcel) args[0];
        int flags = (int) args[1];
        int header = ParcelWriter.readHeader(parcel);
        ParcelWriter.writeIntField(parcel, 1, code);
        ParcelWriter.writeParcelable(parcel, 2, primary, flags, false);
        ParcelWriter.writeParcelable(parcel, 3, secondary, flags, false);
        ParcelWriter.writeHeaderPlaceholder(parcel, header);
        return null;
    }
    return super.dispatch(selector, args);
  }

  @Override
  public Object dispatch(int i, Object... args) {
    return dispatchAccess(i, args);
  }
}
