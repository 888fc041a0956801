package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import app.connect2.SignInAccountInfo;
import app.loader2.MersenneRandom;
import app.parcel.AbstractParcelable;
import app.parcel.ParcelWriter;

public final class ServiceRequest extends AbstractParcelable {

  public static final Parcelable.Creator<ServiceRequest> CREATOR = new ServiceRequestCreator();

  public final int version;

  public final SignInAccountInfo request;

  public ServiceRequest(int version, SignInAccountInfo request) {
    this.version = version;
    this.request = request;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    writeFields(292365, parcel, flags);
  }

  private Object writeFields(int i, Object... args) {
    int selector = i % (0x98f7091c ^ MersenneRandom.nextRandomInt());
    switch (selector) {
      case 5085:
        Parcel parcel = (Parcel) args[0];
        int flags = (int) args[1];
        int header = ParcelWriter.readHeader(parcel);
        ParcelWriter.writeIntField(parcel, 1, version);
        ParcelWriter.writeParcelable(parcel, 2, request, flags, false);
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
