/*
 * Immutable Parcelable record of three ints named major, minor and patch, a start and an end time,
 * a title, a description, flags and priority. writeToParcel goes through invoke, which writes each
 * field under its own id from 1 to 9. These writes sit between a header obtained from ParcelWriter
 * and a closing call that receives that header. The reading side is the SessionStateCreator held
 * in CREATOR.
 */
package app.connect2;

import android.os.Parcel;
import android.os.Parcelable;

import app.loader2.MersenneRandom;
import app.parcel.AbstractParcelable;
import app.parcel.ParcelWriter;

public class ResultParcel extends AbstractParcelable {
  public static final Parcelable.Creator<ResultParcel> CREATOR = new SessionStateCreator();
  public final int major;
  public final long startTime;
  public final long endTime;
  public final int priority;
  public final int minor;
  public final int flags;
  public final int patch;
  public final String title;
  public final String description;

  /**
   * The parameter order follows the field ids written to the parcel, not the order in which the
   * fields are declared.
   */
  public ResultParcel(int major, int minor, int patch, long startTime, long endTime,
      String title, String description, int flags, int priority) {
    this.major = major;
    this.minor = minor;
    this.patch = patch;
    this.startTime = startTime;
    this.endTime = endTime;
    this.title = title;
    this.description = description;
    this.flags = flags;
    this.priority = priority;
  }

  // Maps the method key onto its case; unknown keys go to the base class.
  private Object invoke(int method, Object... args) {
    int token = method % (0x98f7091c ^ MersenneRandom.nextRandomInt());
    switch (token) {
      case 5085:
        Parcel parcel = (Parcel) args[0];
        int flags = (Integer) args[1];
        {
          // The header value is kept for the closing call after field 9, so every field write must
          // stay between the two calls.
          int header = ParcelWriter.readHeader(parcel);
          ParcelWriter.writeIntField(parcel, 1, major);
          ParcelWriter.writeIntField(parcel, 2, minor);
          ParcelWriter.writeIntField(parcel, 3, patch);
          ParcelWriter.writeLongField(parcel, 4, startTime);
          ParcelWriter.writeLongField(parcel, 5, endTime);
          ParcelWriter.writeString(parcel, 6, title, false);
          ParcelWriter.writeString(parcel, 7, description, false);
          // this.flags is required because the local flags, which holds the Parcelable write
          // flags, shadows the field.
          ParcelWriter.writeIntField(parcel, 8, this.flags);
          ParcelWriter.writeIntField(parcel, 9, this.priority);
          ParcelWriter.writeHeaderPlaceholder(parcel, header);
        }
        return null;
      default:
        // Other remainders go to the superclass dispatch with the reduced token, not the original
        // key.
        return super.dispatch(token, args);
    }
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    invoke(210285, dest, flags);
  }

  @Override
  public Object dispatch(int method, Object... args) {
    return invoke(method, args);
  }
}
