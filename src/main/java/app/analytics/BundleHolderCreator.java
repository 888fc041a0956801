/*
 * Rebuilds BundleHolder objects from a Parcel and allocates BundleHolder arrays, with both
 * Parcelable.Creator methods routed through dispatchParcel by op code. Reading walks one field
 * header at a time up to the end position returned by SafeParcelReader.x, keeps field 1 as the
 * bundle and hands every other header to SafeParcelReader.w.
 */
package app.analytics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import app.loader2.MersenneRandom;

/**
 * Creates a {@link BundleHolder} from a {@link Parcel}.
 */
public final class BundleHolderCreator implements Parcelable.Creator {

  private Object dispatchParcel(int op, Object... changes) {
    // A remainder that matches no case returns null, so createFromParcel and newArray then return
    // null too.
    switch (op % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 1408: {
        Bundle bundle = null;
        final Parcel parcel = (Parcel) changes[0];
        final int end = SafeParcelReader.x(parcel);
        // A parcel without field 1 yields a holder whose bundle is null, and if field 1 appears
        // twice the later value wins.
        while (parcel.dataPosition() < end) {
          final int header = SafeParcelReader.p(parcel);
          switch (SafeParcelReader.k(header)) {
            default:
              SafeParcelReader.w(parcel, header);
              break;

            case 1:
              bundle = SafeParcelReader.a(parcel, header);
              break;
          }
        }
        SafeParcelReader.j(parcel, end);
        return new BundleHolder(bundle);
      }
      case 3319: {
        // changes[0] is the requested array length, boxed as an Integer by newArray.
        return new BundleHolder[(Integer) changes[0]];
      }
    }
    return null;
  }

  @Override
  final public Object createFromParcel(Parcel onCreate) {
    return dispatchParcel(432328, onCreate);
  }

  @Override
  final public Object[] newArray(int i) {
    return (Object[]) dispatchParcel(454759, i);
  }

  public Object dispatch(int op, Object... changes) {
    return dispatchParcel(op, changes);
  }
}
