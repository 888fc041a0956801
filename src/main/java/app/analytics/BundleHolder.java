/*
 * Wraps a single Bundle so it can be put into a Parcel. writeToParcel routes through
 * dispatchWrite, which writes the bundle as field 1 between ParcelWriter.readHeader and
 * writeHeaderPlaceholder, passing the value from the first call to the second. BundleHolderCreator
 * reads field 1 back into a new holder.
 */
package app.analytics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.loader2.MersenneRandom;
import app.parcel.AbstractParcelable;
import app.parcel.ParcelWriter;

/**
 * A Parcelable object that wraps a Bundle.
 */
public final class BundleHolder extends AbstractParcelable {

  public static final Parcelable.Creator<BundleHolder> CREATOR = new BundleHolderCreator();
  public final Bundle bundle;

  private Object dispatchWrite(int op, Object... changes) {
    // The case is picked from the remainder of op divided by a constant XORed with
    // MersenneRandom.nextRandomInt(); any remainder with no case here falls through to
    // AbstractParcelable.dispatch.
    int reduced = op % (0x98f7091c ^ MersenneRandom.nextRandomInt());
    switch (reduced) {
      // writeToParcel
      case 5085: {
        Parcel km = (Parcel) changes[0];
        int onCreate = (Integer) changes[1];
        Bundle cards = bundle;
        int send = ParcelWriter.readHeader(km);
        // Field id 1 is the id BundleHolderCreator matches when reading the bundle back.
        ParcelWriter.writeBundle(km, 1, cards, false);
        ParcelWriter.writeHeaderPlaceholder(km, send);
        return null;
      }
    }
    return super.dispatch(reduced, changes);
  }

  public BundleHolder(Bundle bundle) {
    this.bundle = bundle;
  }

  @Override
  final public void writeToParcel(Parcel out, int i) {
    dispatchWrite(82035, out, i);
  }

  @Override
  public Object dispatch(int op, Object... changes) {
    return dispatchWrite(op, changes);
  }
}
