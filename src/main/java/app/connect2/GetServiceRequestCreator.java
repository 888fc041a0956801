/*
 * Reads and writes GetServiceRequest as a SafeParcelReader-style object of numbered fields.
 * createFromParcel and newArray go through the private create. writeServiceRequest goes through
 * the static invoke. The reader and the writer use the same ids, 1 to 8 and 10 to 15, so a change
 * to the numbering must be made on both sides.
 */
package app.connect2;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import app.codec.TokenInfo;
import app.loader2.MersenneRandom;
import app.parcel.ParcelWriter;

public final class GetServiceRequestCreator implements Parcelable.Creator {
    private Object create(int selector, Object... os) {
        Object result;
        int key = selector % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (key) {
            case 1408:
                Parcel parcel = (Parcel) os[0];
                // Returns the position where this object's data ends. The loop reads fields until
                // the parcel reaches it.
                int parcelableSize = SafeParcelReader.validateObjectHeader(parcel);
                // These defaults match the constructor's null handling, so a field absent from the
                // parcel becomes an empty array, an empty Bundle, zero, false or null.
                Scope[] scopes = GetServiceRequest.EMPTY_SCOPES;
                Bundle bundle = new Bundle();
                TokenInfo[] requiredFeatures = GetServiceRequest.EMPTY_FEATURES;
                TokenInfo[] optionalFeatures = requiredFeatures;
                IBinder callbackBinder = null;
                Account account = null;
                String attributionTag = null;
                int clientSessionId = 0;
                int minVersion = 0;
                int version = 0;
                String callingPackage = null;
                boolean hasCurrentApp = false;
                int ownerId = 0;
                boolean useCallerIdentity = false;
                while (parcel.dataPosition() < parcelableSize) {
                    int header = SafeParcelReader.readHeader(parcel);
                    // Fields may arrive in any order. A repeated id overwrites the value read
                    // earlier.
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 1:
                            version = SafeParcelReader.readInt(parcel, header);
                            break;
                        case 2:
                            minVersion = SafeParcelReader.readInt(parcel, header);
                            break;
                        case 3:
                            clientSessionId = SafeParcelReader.readInt(parcel, header);
                            break;
                        case 4:
                            callingPackage = SafeParcelReader.createString(parcel, header);
                            break;
                        case 5:
                            callbackBinder = SafeParcelReader.readIBinder(parcel, header);
                            break;
                        case 6:
                            scopes = (Scope[]) SafeParcelReader.createTypedArray(parcel, header, Scope.CREATOR);
                            break;
                        case 7:
                            bundle = SafeParcelReader.createBundle(parcel, header);
                            break;
                        case 8:
                            account = (Account) SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                            break;
                        case 10:
                            requiredFeatures = (TokenInfo[]) SafeParcelReader.createTypedArray(parcel, header, TokenInfo.CREATOR);
                            break;
                        case 11:
                            optionalFeatures = (TokenInfo[]) SafeParcelReader.createTypedArray(parcel, header, TokenInfo.CREATOR);
                            break;
                        case 12:
                            useCallerIdentity = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        case 13:
                            ownerId = SafeParcelReader.readInt(parcel, header);
                            break;
                        case 14:
                            hasCurrentApp = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        case 15:
                            attributionTag = SafeParcelReader.createString(parcel, header);
                            break;
                        default:
                            // Unknown ids, including 9, are skipped by their header length, so
                            // parsing continues past them.
                            SafeParcelReader.skipUnknownField(parcel, header);
                            break;
                    }
                }
                // Verifies that reading stopped exactly at the object's end position.
                SafeParcelReader.ensureAtEnd(parcel, parcelableSize);
                // Going through the constructor applies its version rule again. For a version
                // below 2, a parsed account field 8 is discarded and the account is fetched
                // through the binder instead.
                result = new GetServiceRequest(version, minVersion, clientSessionId, callingPackage, callbackBinder, scopes, bundle, account, requiredFeatures, optionalFeatures, useCallerIdentity, ownerId, hasCurrentApp, attributionTag);
                break;
            case 3319:
                // Allocates an array for Parcelable.Creator.newArray. A negative length throws
                // NegativeArraySizeException.
                result = new GetServiceRequest[((Integer) os[0]).intValue()];
                break;
            default:
                // Unmatched keys yield null here, since this class has no superclass dispatch.
                return null;
        }
        return result;
    }

    public Object dispatch(int selector, Object... os) {
        return create(selector, os);
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return create(0x78940, parcel);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return (Object[]) create(0x59BBD, Integer.valueOf(i));
    }

    public static void writeServiceRequest(GetServiceRequest getServiceRequest, Parcel parcel, int flags) {
        // The flags are autoboxed to Integer and read back from os[2].
        invoke(0xf07a, getServiceRequest, parcel, flags);
    }

    public static Object invoke(int selector, Object... os) {
        int key = selector % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (key) {
            case 2:
                GetServiceRequest getServiceRequest = (GetServiceRequest) os[0];
                Parcel parcel = (Parcel) os[1];
                // The value returned here is kept and passed to writeHeaderPlaceholder after the
                // last field to close the object.
                int writeHeader = ParcelWriter.readHeader(parcel);
                ParcelWriter.writeIntField(parcel, 1, getServiceRequest.version);
                ParcelWriter.writeIntField(parcel, 2, getServiceRequest.minVersion);
                ParcelWriter.writeIntField(parcel, 3, getServiceRequest.clientSessionId);
                ParcelWriter.writeString(parcel, 4, getServiceRequest.callingPackage, false);
                ParcelWriter.writeBinder(parcel, 5, getServiceRequest.callbackBinder, false);
                // The same flags are forwarded to every nested parcelable and array write.
                ParcelWriter.writeParcelableArray(parcel, 6, getServiceRequest.scopes, ((Integer) os[2]).intValue(), false);
                ParcelWriter.writeBundle(parcel, 7, getServiceRequest.extras, false);
                ParcelWriter.writeParcelable(parcel, 8, getServiceRequest.account, ((Integer) os[2]).intValue(), false);
                ParcelWriter.writeParcelableArray(parcel, 10, getServiceRequest.requiredFeatures, ((Integer) os[2]).intValue(), false);
                ParcelWriter.writeParcelableArray(parcel, 11, getServiceRequest.optionalFeatures, ((Integer) os[2]).intValue(), false);
                ParcelWriter.writeBooleanField(parcel, 12, getServiceRequest.useCallerIdentity);
                ParcelWriter.writeIntField(parcel, 13, getServiceRequest.ownerId);
                ParcelWriter.writeBooleanField(parcel, 14, getServiceRequest.hasCurrentApp);
                // Field 15 is read through getAttributionTag(), which reenters GetServiceRequest's
                // dispatcher, rather than from the field directly.
                ParcelWriter.writeString(parcel, 15, getServiceRequest.getAttributionTag(), false);
                ParcelWriter.writeHeaderPlaceholder(parcel, writeHeader);
                return null;
            default:
                return null;
        }
    }
}
