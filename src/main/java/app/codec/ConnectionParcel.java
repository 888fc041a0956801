/*
 * Defines a Parcelable holding a name, a Context and five flags, written as a safe-parcel style
 * object with numbered fields. writeToParcel goes through connect with a fixed code. Remainder
 * 5085 writes the fields, and other remainders go to AbstractParcelable's dispatch.
 * ConnectionParcelCreator reads the same field ids back, so ids here and there must change
 * together.
 */
package app.codec;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.loader2.MersenneRandom;
import app.parcel.AbstractParcelable;
import app.parcel.ParcelWriter;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class ConnectionParcel extends AbstractParcelable {
    /**
     * The Parcelable framework looks up this creator by name when unmarshalling.
     */
    public static final Parcelable.Creator<ConnectionParcel> CREATOR = new ConnectionParcelCreator();
    public final String name;
    public final boolean enabled;
    public final boolean secure;
    public final Context context;
    public final boolean verbose;
    public final boolean persistent;
    public final boolean compressed;

    public ConnectionParcel(String name, boolean enabled, boolean secure, IBinder binder, boolean verbose, boolean persistent, boolean compressed) {
        this.name = name;
        this.enabled = enabled;
        this.secure = secure;
        // The binder must come from an ObjectWrapper around a Context, as ConfigSnapshot and the
        // creator supply. An object of another type makes the Context cast throw
        // ClassCastException.
        this.context = (Context) ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(binder));
        this.verbose = verbose;
        this.persistent = persistent;
        this.compressed = compressed;
    }

    // Runs the operation selected by the call code reduced with the runtime key.
    private Object connect(int code, Object... args) {
        int reduced = code % (0x98f7091c ^ MersenneRandom.getKey());
        switch (reduced) {
            case 5085:
                Parcel parcel = (Parcel) args[0];
                ((Integer) args[1]).intValue();
                String name = this.name;
                // The value returned here is handed to writeHeaderPlaceholder after the last
                // field, so every field write must stay between these two calls.
                int header = ParcelWriter.readHeader(parcel);
                ParcelWriter.writeString(parcel, 1, name, false);
                ParcelWriter.writeBooleanField(parcel, 2, this.enabled);
                ParcelWriter.writeBooleanField(parcel, 3, this.secure);
                // Field 4 carries the Context as an ObjectWrapper binder. The creator reads it
                // back with readIBinder, and the constructor unwraps it.
                ParcelWriter.writeBinder(parcel, 4, (IBinder) ObjectWrapper.wrap(this.context), false);
                ParcelWriter.writeBooleanField(parcel, 5, this.verbose);
                ParcelWriter.writeBooleanField(parcel, 6, this.persistent);
                // No field uses id 7. compressed uses id 8, matching the creator's case.
                ParcelWriter.writeBooleanField(parcel, 8, this.compressed);
                ParcelWriter.writeHeaderPlaceholder(parcel, header);
                return null;
            default:
                // Remainders other than 5085 go to AbstractParcelable's dispatch.
                return super.dispatch(reduced, args);
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        connect(112815, parcel, Integer.valueOf(flags));
    }

    @Override
    public Object dispatch(int code, Object... args) {
        return connect(code, args);
    }
}
