/*
 * Holds the parameters of a service request and makes them parcelable: versions, session id,
 * calling package, account, callback binder, scopes, extras, feature lists and identity flags. The
 * constructor replaces null arrays and extras with shared empty arrays or a fresh Bundle. For
 * version below 2 it looks the account up through the callback binder instead of storing the
 * binder. CREATOR rebuilds instances from a Parcel, and writeToParcel hands the work to
 * GetServiceRequestCreator.writeServiceRequest through the private invoke.
 */
package app.connect2;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import app.codec.TokenInfo;
import app.loader2.CipherTable;
import app.loader2.MersenneRandom;
import app.loader2.SeedGenerator;
import app.parcel.AbstractParcelable;

public class GetServiceRequest extends AbstractParcelable {
    public static final Parcelable.Creator<GetServiceRequest> CREATOR = new GetServiceRequestCreator();
    /**
     * Zero-length arrays that stand in for null. They are empty, so every instance can share them.
     */
    public static final Scope[] EMPTY_SCOPES = new Scope[0];
    public static final TokenInfo[] EMPTY_FEATURES = new TokenInfo[0];
    public final int version;
    public final int minVersion;
    public final int clientSessionId;
    public String callingPackage;
    public Account account;
    public IBinder callbackBinder;
    public Scope[] scopes;
    public Bundle extras;
    public TokenInfo[] requiredFeatures;
    public TokenInfo[] optionalFeatures;
    public final boolean useCallerIdentity;
    public final int ownerId;
    public boolean hasCurrentApp;
    public final String attributionTag;

    public GetServiceRequest(int version, int minVersion, int clientSessionId, String callingPackage, IBinder callbackBinder, Scope[] scopes, Bundle extras, Account account, TokenInfo[] requiredFeatures, TokenInfo[] optionalFeatures, boolean useCallerIdentity, int ownerId, boolean hasCurrentApp, String attributionTag) {
        // The null defaults are applied to the parameters before assignment, so scopes, extras and
        // both feature arrays are never null after construction.
        scopes = scopes == null ? EMPTY_SCOPES : scopes;
        extras = extras == null ? new Bundle() : extras;
        requiredFeatures = requiredFeatures == null ? EMPTY_FEATURES : requiredFeatures;
        optionalFeatures = optionalFeatures == null ? EMPTY_FEATURES : optionalFeatures;
        this.version = version;
        this.minVersion = minVersion;
        this.clientSessionId = clientSessionId;
        String decoded = CipherTable.decodeOffset("",(short)(SeedGenerator.nextInt() ^ 0x1e5));
        // The stored value always equals callingPackage. A null argument fails equals and is
        // stored as null.
        this.callingPackage = decoded.equals(callingPackage) ? decoded : callingPackage;
        // Below version 2 the binder is used only to fetch an account through AccountService,
        // callbackBinder stays null and the account argument is ignored. For example, version 1
        // with a null binder leaves both fields null.
        if (version < 2) {
            Account binderAccount = null;
            if (callbackBinder != null) {
                binderAccount = AccountAccessor.getAccount(AccountService.Stub.asInterface(callbackBinder));
            }
            this.account = binderAccount;
        } else {
            this.callbackBinder = callbackBinder;
            this.account = account;
        }
        this.scopes = scopes;
        this.extras = extras;
        this.requiredFeatures = requiredFeatures;
        this.optionalFeatures = optionalFeatures;
        this.useCallerIdentity = useCallerIdentity;
        this.ownerId = ownerId;
        this.hasCurrentApp = hasCurrentApp;
        this.attributionTag = attributionTag;
    }

    private Object invoke(int selector, Object... os) {
        int key = selector % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (key) {
            case 1:
                return attributionTag;
            case 5085:
                // The flags are unboxed from os[1] by the creator's writer.
                GetServiceRequestCreator.writeServiceRequest(this, (Parcel) os[0], (Integer) os[1]);
                return null;
            default:
                // Unhandled keys go to AbstractParcelable.dispatch with the reduced key.
                return super.dispatch(key, os);
        }
    }

    public String getAttributionTag() {
        return (String) invoke(0x2592D);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        invoke(0x4EE49, parcel, Integer.valueOf(i));
    }

    @Override
    public Object dispatch(int selector, Object... os) {
        return invoke(selector, os);
    }
}
