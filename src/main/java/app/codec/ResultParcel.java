/*
 * Defines a Parcelable carrying a name, a binary handle and two flags, where the handle travels as
 * a binder field. One constructor fetches the handle bytes from a remote account service through
 * the given binder, and the other takes a handle directly. ResultParcelCreator uses the binder
 * constructor when reading a parcel. writeToParcel goes through write with a fixed code: remainder
 * 5085 writes fields 1 to 4, and other remainders go to AbstractParcelable's dispatch.
 */
package app.codec;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import app.connect2.AccountServiceStub;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource3;
import app.loader2.ReflectiveHelper;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import app.parcel.AbstractParcelable;
import app.parcel.ParcelWriter;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class ResultParcel extends AbstractParcelable {
    public static final Parcelable.Creator<ResultParcel> CREATOR = new ResultParcelCreator();
    public final String name;
    public final HashedBlob handle;
    public final boolean cacheable;
    public final boolean retained;

    public ResultParcel(String name, IBinder binder, boolean cacheable, boolean retained) {
        // The log message and tag are decoded before the binder is touched, so both are ready for
        // either failure path below.
        String message = ReflectiveHelper.decode("", (short) (LongMixer.getIntValue() ^ 0xffffba88));
        short key = (short) (LongStore.getCachedInt() ^ 0xfffff887);
        short step = (short) (LongStore.getCachedInt() ^ 0xffff89c9);
        // Decodes the stored string code point by code point.
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int index = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharTransform transform = CharTransform.forCode(codePoint);
            // By precedence, the amount subtracted is (index * step) XOR key, so each position is
            // shifted by a different amount.
            codes[index] = transform.toChar(transform.mapCode(codePoint) - (index * step ^ key));
            index++;
        }
        // codes is sized by UTF-16 length, which covers every code point read, and only the first
        // index slots form the tag.
        String tag = new String(codes, 0, index);
        this.name = name;
        FixedBytes fixedBytes = null;
        // With a null binder, no call is made and nothing is logged; the handle stays null.
        if (binder != null) {
            try {
                // getHandle is a call through the binder interface. Any Exception it raises,
                // RemoteException included, is caught and logged, so a failing call leaves the
                // handle null instead of propagating.
                IObjectWrapper wrapped = AccountServiceStub.asInterface(binder).getHandle();
                byte[] bytes = wrapped == null ? null : (byte[]) ObjectWrapper.unwrap(wrapped);
                if (bytes != null) {
                    // FixedBytes wraps the raw bytes and is stored in the HashedBlob field.
                    fixedBytes = new FixedBytes(bytes);
                } else {
                    // A null wrapper or null bytes is logged as an error, with no exception
                    // attached.
                    Log.e(tag, message);
                }
            } catch (Exception e) {
                Log.e(tag, message, e);
            }
        }
        this.handle = fixedBytes;
        this.cacheable = cacheable;
        this.retained = retained;
    }

    /**
     * Takes the handle as given, with no remote call and no logging.
     */
    public ResultParcel(String name, HashedBlob handle, boolean cacheable, boolean retained) {
        this.name = name;
        this.handle = handle;
        this.cacheable = cacheable;
        this.retained = retained;
    }

    // Runs the operation selected by the call code reduced with the runtime key.
    private Object write(int code, Object... args) {
        int reduced = code % (0x98f7091c ^ MersenneRandom.getKey());
        switch (reduced) {
            case 5085:
                Parcel parcel = (Parcel) args[0];
                ((Integer) args[1]).intValue();
                String name = this.name;
                int header = ParcelWriter.readHeader(parcel);
                ParcelWriter.writeString(parcel, 1, name, false);
                HashedBlob hashedBlob = this.handle;
                // A null handle does not stop the write: a warning is logged and field 2 is
                // written with a null binder.
                if (hashedBlob == null) {
                    short key = (short) (RandomSource3.getSequenceNumber() ^ 0x5337);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int index = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharTransform transform = CharTransform.forCode(codePoint);
                        // Here each code point is shifted by key XOR index, with no step.
                        codes[index] = transform.toChar(transform.mapCode(codePoint) - (key ^ index));
                        index++;
                    }
                    Log.w(new String(codes, 0, index), CipherTable.decodeXor("", (short) (SeedTable.seedHash() ^ 0x675f)));
                    hashedBlob = null;
                }
                ParcelWriter.writeBinder(parcel, 2, hashedBlob, false);
                ParcelWriter.writeBooleanField(parcel, 3, this.cacheable);
                ParcelWriter.writeBooleanField(parcel, 4, this.retained);
                // Closes the object using the value from readHeader, so every field write must
                // come before this call.
                ParcelWriter.writeHeaderPlaceholder(parcel, header);
                return null;
            default:
                return super.dispatch(reduced, args);
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        write(148725, parcel, Integer.valueOf(flags));
    }

    @Override
    public Object dispatch(int code, Object... args) {
        return write(code, args);
    }
}
