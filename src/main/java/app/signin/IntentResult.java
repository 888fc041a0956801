package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.loader2.MersenneRandom;
import app.parcel.AbstractParcelable;
import app.parcel.ParcelWriter;

public final class IntentResult extends AbstractParcelable {

  public static final Parcelable.Creator<IntentResult> CREATOR = new IntentResultCreator();

  public final int statusCode;

  public int resultCode;

  public Intent data;

  public IntentResult(int statusCode, int resultCode, Intent data) {
    this.statusCode = statusCode;
    this.resultCode = resultCode;
    this.data = data;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    writeFields(436005, parcel, flags);
  }

  private Object writeFields(int i, Object... args) {
    int selector = i % (0x98f7091c ^ MersenneRandom.nextRandomInt());
    switch (selector) {
      case 5085:
        Parcel parcel = (Parcel) args[0];
        int flags = (int) args[1];
        int statusCode = this.statusCode;
        int header = ParcelWriter.readHeader(parcel);
        ParcelWriter.writeIntField(parcel, 1, statusCode);
        ParcelWriter.writeIntField(parcel, 2, resultCode);
        ParcelWriter.writeParcelable(parcel, 3, data, flags, false);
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
