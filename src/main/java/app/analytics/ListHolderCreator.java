/*
 * Rebuilds ListHolder objects from a Parcel and allocates ListHolder arrays, with both
 * Parcelable.Creator methods routed through dispatchParcel by op code. Reading walks one field
 * header at a time up to the end position from SafeParcelReader.x, keeps field 1 as the list and
 * hands other headers to SafeParcelReader.w.
 */
package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

import app.loader2.MersenneRandom;

/**
 * Creates a {@link ListHolder} from a {@link Parcel}.
 */
public final class ListHolderCreator implements Parcelable.Creator {

  private Object dispatchParcel(int op, Object... changes) {
    // A remainder that matches no case returns null.
    switch (op % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 1408: {
        ArrayList<Integer> list = null;
        final Parcel parcel = (Parcel) changes[0];
        final int end = SafeParcelReader.x(parcel);
        // A parcel without field 1 yields a holder whose items list is null; a repeated field 1
        // replaces the earlier list.
        while (parcel.dataPosition() < end) {
          final int header = SafeParcelReader.p(parcel);
          switch (SafeParcelReader.k(header)) {
            default:
              SafeParcelReader.w(parcel, header);
              break;

            case 1:
              // Field 1 is read into an ArrayList<Integer>, the counterpart of ListHolder's
              // writeIntList.
              list = SafeParcelReader.d(parcel, header);
              break;
          }
        }
        SafeParcelReader.j(parcel, end);
        return new ListHolder(list);
      }
      case 3319: {
        // changes[0] is the array length, boxed as an Integer by newArray.
        return new ListHolder[(Integer) changes[0]];
      }
    }
    return null;
  }

  @Override
  final public Object createFromParcel(Parcel onCreate) {
    return dispatchParcel(355378, onCreate);
  }

  @Override
  final public Object[] newArray(int i) {
    return (Object[]) dispatchParcel(59749, i);
  }


  public Object dispatch(int op, Object... changes) {
    return dispatchParcel(op, changes);
  }
}
