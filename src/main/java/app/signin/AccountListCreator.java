package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

import app.loader2.MersenneRandom;

public final class AccountListCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    return dispatchCreator(263038, parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    return (Object[]) dispatchCreator(105919, size);
  }

  public Object dispatch(int i, Object... args) {
    return dispatchCreator(i, args);
  }

  @SuppressWarnings("unchecked")
  private Object dispatchCreator(int i, Object... args) {
    switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 3319:
        return new AccountList[(int) args[0]];
      case 1408:
        Parcel parcel = (Parcel) args[0];
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList accountsList = null;
        String name = null;
        while (parcel.dataPosition() < end) {
          int header = SafeParcelReader.readHeader(parcel);
          switch (SafeParcelReader.getFieldId(header)) {
            case 1:
              accountsList = SafeParcelReader.createStringList(parcel, header);
              break;
            case 2:
              name = SafeParcelReader.createString(parcel, header);
              break;
            default:
              SafeParcelReader.skipUnknownField(parcel, header);
              break;
          }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AccountList(accountsList, name);
    }
    return null;
  }
}
