package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import app.connect2.SignInAccountInfo;
import app.loader2.MersenneRandom;

public final class ServiceRequestCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    return dispatchCreator(93748, parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    return (Object[]) dispatchCreator(121309, size);
  }

  public Object dispatch(int i, Object... args) {
    return dispatchCreator(i, args);
  }

  @SuppressWarnings("unchecked")
  private Object dispatchCreator(int i, Object... args) {
    switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 3319:
        return new ServiceRequest[(int) args[0]];
      case 1408:
        Parcel parcel = (Parcel) args[0];
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        SignInAccountInfo request = null;
        while (parcel.dataPosition() < end) {
          int header = SafeParcelReader.readHeader(parcel);
          switch (SafeParcelReader.getFieldId(header)) {
            case 1:
              version = SafeParcelReader.readInt(parcel, header);
              break;
            case 2:
              request =
                  (SignInAccountInfo) SafeParcelReader.createParcelable(parcel, header, SignInAccountInfo.CREATOR);
              break;
            default:
              SafeParcelReader.skipUnknownField(parcel, header);
              break;
          }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ServiceRequest(version, request);
    }
    return null;
  }
}
