package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import app.codec.Status2;
import app.connect2.AccountResponse;
import app.loader2.MersenneRandom;

public final class SignInResponseCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    return dispatchCreator(88618, parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    return (Object[]) dispatchCreator(367549, size);
  }

  public Object dispatch(int i, Object... args) {
    return dispatchCreator(i, args);
  }

  @SuppressWarnings("unchecked")
  private Object dispatchCreator(int i, Object... args) {
    switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 3319:
        return new SignInResponse[(int) args[0]];
      case 1408:
        Parcel parcel = (Parcel) args[0];
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int code = 0;
        Status2 primary = null;
        AccountResponse secondary = null;
        while (parcel.dataPosition() < end) {
          int header = SafeParcelReader.readHeader(parcel);
          switch (SafeParcelReader.getFieldId(header)) {
            case 1:
              code = SafeParcelReader.readInt(parcel, header);
              break;
            case 2:
              primary = (Status2) SafeParcelReader.createParcelable(parcel, header, Status2.CREATOR);
              break;
            case 3:
              secondary =
                  (AccountResponse) SafeParcelReader.createParcelable(parcel, header, AccountResponse.CREATOR);
              break;
            default:
              SafeParcelReader.skipUnknownField(parcel, header);
              break;
          }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInResponse(code, primary, secondary);
    }
    return null;
  }
}
