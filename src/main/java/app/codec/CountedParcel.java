/*
 * Defines a Parcelable carrying an enabled flag, a label, a timeout and two integers derived
 * through SequenceLookup and CodeLookup. All getters and writeToParcel call read with fixed codes.
 * Remainders 1 to 5 return single values, 5085 writes the five fields with ids 1 to 5, and
 * anything else goes to AbstractParcelable's dispatch. CountedParcelCreator reads those ids back
 * and passes the ints through this constructor.
 */
package app.codec;

import android.os.Parcel;
import android.os.Parcelable;

import app.loader2.MersenneRandom;
import app.parcel.AbstractParcelable;
import app.parcel.ParcelWriter;

public final class CountedParcel extends AbstractParcelable {
    public static final Parcelable.Creator<CountedParcel> CREATOR = new CountedParcelCreator();
    public final boolean enabled;
    public final String label;
    public final int priority;
    public final int retryCount;
    public final long timeoutMillis;

    public CountedParcel(boolean enabled, String label, int priorityCode, int retryCode, long timeoutMillis) {
        this.enabled = enabled;
        this.label = label;
        // Both counts are stored as the lookup result minus one, so the fields hold converted
        // values, not the codes passed in.
        this.priority = SequenceLookup.lookup(priorityCode) - 1;
        this.retryCount = CodeLookup.lookup(retryCode) - 1;
        this.timeoutMillis = timeoutMillis;
    }

    // Runs the operation selected by the call code reduced with the runtime key.
    private Object read(int code, Object... args) {
        int reduced = code % (0x98f7091c ^ MersenneRandom.getKey());
        switch (reduced) {
            case 1:
                return Boolean.valueOf(this.enabled);
            case 2:
                return this.label;
            case 3:
                return Long.valueOf(this.timeoutMillis);
            case 4:
                // The field is not returned directly: the stored value goes through SequenceLookup
                // again, and getPriority casts the result to Integer.
                return SequenceLookup.lookup(this.priority);
            case 5:
                // Follows the same pattern as priority, using CodeLookup on the stored retry
                // value.
                return CodeLookup.lookup(this.retryCount);
            case 5085:
                Parcel parcel = (Parcel) args[0];
                ((Integer) args[1]).intValue();
                // Pairs with writeHeaderPlaceholder below; all five field writes must stay between
                // the two calls.
                int header = ParcelWriter.readHeader(parcel);
                ParcelWriter.writeBooleanField(parcel, 1, this.enabled);
                ParcelWriter.writeString(parcel, 2, this.label, false);
                // Fields 3 and 4 carry the stored, already converted values. On reading, the
                // creator passes them to the constructor, which applies its lookup to them.
                ParcelWriter.writeIntField(parcel, 3, this.priority);
                ParcelWriter.writeIntField(parcel, 4, this.retryCount);
                ParcelWriter.writeLongField(parcel, 5, this.timeoutMillis);
                ParcelWriter.writeHeaderPlaceholder(parcel, header);
                return null;
            default:
                return super.dispatch(reduced, args);
        }
    }

    public final boolean isEnabled() {
        // Each getter relies on its fixed code reducing to the matching case. Otherwise the cast
        // or unboxing of the returned value throws.
        return ((Boolean) read(482221, new Object[0])).booleanValue();
    }

    public final String getLabel() {
        return (String) read(184682, new Object[0]);
    }

    public final long getTimeoutMillis() {
        return ((Long) read(153903, new Object[0])).longValue();
    }

    public final int getPriority() {
        return ((Integer) read(179554, new Object[0])).intValue();
    }

    public final int getRetryCount() {
        return ((Integer) read(92345, new Object[0])).intValue();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        read(420615, parcel, Integer.valueOf(flags));
    }

    @Override
    public Object dispatch(int code, Object... args) {
        return read(code, args);
    }
}
