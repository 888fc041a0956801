package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import app.loader2.MersenneRandom;

public final class IntentResultCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    return dispatchCreator(334858, parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    return (Object[]) dispatchCreator(116179, size);
  }

  public Object dispatch(int i, Object... args) {
    return dispatchCreator(i, args);
  }

  @SuppressWarnings("unchecked")
  private Object dispatchCreator(int i, Object... args) {
    switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 3319:
        return new IntentResult[(int) args[0]];
      case 1408:
        Parcel parcel = (Parcel) args[0];
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int statusCode = 0;
        int resultCode = 0;
        Intent intent = null;
        while (parcel.dataPosition() < end) {
          int header = SafeParcelReader.readHeader(parcel);
          switch (SafeParcelReader.getFieldId(header)) {
            case 1:
              statusCode = SafeParcelReader.readInt(parcel, header);
              break;
            case 2:
              resultCode = SafeParcelReader.readInt(parcel, header);
              break;
            case 3:
              intent = (Intent) SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
              break;
            default:
              SafeParcelReader.skipUnknownField(parcel, header);
              break;
          }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new IntentResult(statusCode, resultCode, intent);
    }
    return null;
  }
}
