package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.loader2.MersenneRandom;
import app.parcel.AbstractParcelable;
import app.parcel.ParcelWriter;

public final class AccountList extends AbstractParcelable {

  public static final Parcelable.Creator<AccountList> CREATOR = new AccountListCreator();

  public final List accounts;

  public final String name;

  public AccountList(List accounts, String name) {
    this.accounts = accounts;
    this.name = name;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    writeFields(205155, parcel, flags);
  }

  private Object writeFields(int i, Object... args) {
    int selector = i % (0x98f7091c ^ MersenneRandom.nextRandomInt());
    switch (selector) {
      case 5085:
        Parcel parcel = (Parcel) args[0];
        int flags = (int) args[1];
        List accountsList = accounts;
        int header = ParcelWriter.readHeader(parcel);
        ParcelWriter.writeStringList(parcel, 1, accountsList, false);
        ParcelWriter.writeString(parcel, 2, name, false);
        ParcelWriter.writeHeaderPlaceholder(parcel, header);
        return null;
    }
    return super.dispatch(selector, args);
  }

  @Override
  public Object dispatch(int i, Object... args) {
    return writeFields(i, args);
  }
}
