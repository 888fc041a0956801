/*
 * Wraps a list for parcelling and can build one from HttpRequest values. writeToParcel routes
 * through dispatchWrite, which writes the list as int-list field 1, and ListHolderCreator reads it
 * back. of() routes through dispatchCreate, which keeps the getValue() of the first HttpRequest
 * only.
 */
package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.loader2.MersenneRandom;
import app.parcel.AbstractParcelable;
import app.parcel.ParcelWriter;

/**
 * A Parcelable object that wraps a list of integers.
 */
public final class ListHolder extends AbstractParcelable {

  public static final Parcelable.Creator<ListHolder> CREATOR = new ListHolderCreator();
  public final List items;

  private Object dispatchWrite(int op, Object... changes) {
    // The case comes from the remainder of op divided by a constant XORed with
    // MersenneRandom.nextRandomInt(); unmatched remainders go to AbstractParcelable.dispatch.
    int reduced = op % (0x98f7091c ^ MersenneRandom.nextRandomInt());
    switch (reduced) {
      // writeToParcel
      case 5085: {
        Parcel km = (Parcel) changes[0];
        int onCreate = (Integer) changes[1];
        List cards = items;
        int send = ParcelWriter.readHeader(km);
        // Field id 1 matches the id ListHolderCreator reads back into the items list.
        ParcelWriter.writeIntList(km, 1, cards, false);
        ParcelWriter.writeHeaderPlaceholder(km, send);
        return null;
      }
    }
    return super.dispatch(reduced, changes);
  }

  public static Object dispatchCreate(int isAFirst, Object... altBeacon) {
    switch (isAFirst % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 3:
        // Only element 0 is read. Passing no HttpRequest throws ArrayIndexOutOfBoundsException,
        // and passing three still gives a one-item list.
        final HttpRequest[] altBeaconsArray = (HttpRequest[]) altBeacon[0];
        List<Integer> altBeaconIds = new ArrayList<Integer>(1);
        altBeaconIds.add(altBeaconsArray[0].getValue());
        return new ListHolder(altBeaconIds);

    }
    return null;
  }

  public ListHolder(List items) {
    this.items = items;
  }


  @Override
  final public void writeToParcel(Parcel out, int i) {
    dispatchWrite(466785, out, i);
  }

  public static ListHolder of(HttpRequest... beacons) {
    // The cast to Object passes the whole array as the single vararg, so altBeacon[0] is the
    // HttpRequest array itself.
    return (ListHolder) dispatchCreate(497613, (Object) beacons);
  }

  @Override
  public Object dispatch(int op, Object... changes) {
    return dispatchWrite(op, changes);
  }
}
