/*
 * Carries a SettingsParcel, resolved and consented flags, a pending count and two int arrays, and
 * writes them as six numbered parcel fields. CREATOR is a ConnectionOptionsCreator instance. Every
 * getter and writeToParcel goes through the private invoke. The arrays are stored by reference, so
 * later changes a caller makes to them show up in this object and in what it writes.
 */
package app.connect2;

import android.os.Parcel;
import android.os.Parcelable;

import app.loader2.MersenneRandom;
import app.parcel.AbstractParcelable;
import app.parcel.ParcelWriter;

public class ResolveAccountRequest extends AbstractParcelable {
    public static final Parcelable.Creator<ResolveAccountRequest> CREATOR = new ConnectionOptionsCreator();
    public final int[] scopeIds;
    public final boolean resolved;
    public final int[] tokenIds;
    public final SettingsParcel connectionResult;
    public final int pendingCount;
    public final boolean consented;

    /**
     * No null checks are made, so a null result or null arrays are stored and written as given.
     */
    public ResolveAccountRequest(SettingsParcel connectionResult, boolean resolved, boolean consented, int[] scopeIds, int pendingCount, int[] tokenIds) {
        this.connectionResult = connectionResult;
        this.resolved = resolved;
        this.consented = consented;
        this.scopeIds = scopeIds;
        this.pendingCount = pendingCount;
        this.tokenIds = tokenIds;
    }

    public boolean isResolved() {
        return (Boolean) invoke(0x6BB60);
    }

    public boolean isConsented() {
        return (Boolean) invoke(0x3ADDB);
    }

    public final SettingsParcel getConnectionResult() {
        return (SettingsParcel) invoke(0x8C4C);
    }

    public int getPendingCount() {
        return (Integer) invoke(0x1188D);
    }

    private Object invoke(int selector, Object... os) {
        int key = selector % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (key) {
            case 1:
                return pendingCount;
            case 2:
                return scopeIds;
            case 3:
                return tokenIds;
            case 4:
                return resolved;
            case 5:
                return consented;
            case 6:
                return connectionResult;
            case 5085:
                // Writes fields 1 to 6 in order. All except field 1 are read through the public
                // getters, which reenter invoke.
                Parcel parcel = (Parcel) os[0];
                int writeHeader = ParcelWriter.readHeader(parcel);
                ParcelWriter.writeParcelable(parcel, 1, connectionResult, ((Integer) os[1]).intValue(), false);
                ParcelWriter.writeBooleanField(parcel, 2, isResolved());
                ParcelWriter.writeBooleanField(parcel, 3, isConsented());
                ParcelWriter.writeIntArray(parcel, 4, getScopeIds(), false);
                ParcelWriter.writeIntField(parcel, 5, getPendingCount());
                ParcelWriter.writeIntArray(parcel, 6, getTokenIds(), false);
                ParcelWriter.writeHeaderPlaceholder(parcel, writeHeader);
                return null;
            default:
                // Unhandled keys go to AbstractParcelable.dispatch.
                return super.dispatch(key, os);
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        invoke(0x14073, parcel, Integer.valueOf(i));
    }

    public int[] getScopeIds() {
        return (int[]) invoke(0x797CC);
    }

    public int[] getTokenIds() {
        return (int[]) invoke(0x5168D);
    }

    @Override
    public Object dispatch(int selector, Object... os) {
        return invoke(selector, os);
    }
}
