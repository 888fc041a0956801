/*
 * Builds a service client on ServiceConnector2 from a ClientSettings object and keeps the
 * settings, their account and a checked scope set as final fields. The three constructors chain
 * downward. The first casts the platform callback types to the api.connection types. The second
 * supplies the shared ConnectionManager and ErrorDialogManager and checks both listeners. The
 * third wraps the listeners for the superclass. Accessors and dispatch all go through the private
 * invoke, and any selector it does not handle passes to ServiceConnector2.dispatch.
 */
package app.connect2;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

import api.connection.ConnectionCallbacks;
import api.connection.ConnectionFailedListener;
import app.codec.ErrorDialogManager;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource;
import app.loader2.ReflectionUtils;

public abstract class BaseServiceClient extends ServiceConnector2 implements com.google.android.gms.common.api.a_2.f_2, ConnectionEventListener {
    /**
     * Set once in the constructor from validateScopeSet applied to the settings' full scope list.
     */
    public final Set scopes;
    public final Account account;
    public final ClientSettings clientSettings;

    public BaseServiceClient(Context context, Looper looper, int i, ClientSettings clientSettings, GoogleApiClient.b_2 connectionCallbacks, GoogleApiClient.c_2 connectionFailedListener) {
        // These casts throw ClassCastException if the passed callback objects do not also
        // implement the api.connection interfaces.
        this(context, looper, i, clientSettings, (ConnectionCallbacks) connectionCallbacks, (ConnectionFailedListener) connectionFailedListener);
    }

    public BaseServiceClient(Context context, Looper looper, int i, ClientSettings clientSettings, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
        // Both listeners go through Preconditions.checkNotNull before delegating, and the manager
        // instances come from their static getters for this context.
        this(context, looper, ConnectionManager.getInstance(context), ErrorDialogManager.getInstance2(), i, clientSettings, (ConnectionCallbacks) Preconditions.checkNotNull(connectionCallbacks), (ConnectionFailedListener) Preconditions.checkNotNull(connectionFailedListener));
    }

    public BaseServiceClient(Context context, Looper looper, ConnectionManager connectionManager, ErrorDialogManager errorDialogManager, int resourceId, ClientSettings clientSettings, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
        // Each listener is wrapped only when non-null, so a null listener reaches the superclass
        // as null. clientSettings is dereferenced here, so it must be non-null.
        super(context, looper, connectionManager, errorDialogManager, resourceId, connectionCallbacks == null ? null : new ConnectionCallbacksAdapter(connectionCallbacks), connectionFailedListener == null ? null : new RemoteResult(connectionFailedListener), clientSettings.getRealClientPackage());
        this.clientSettings = clientSettings;
        this.account = clientSettings.getAccount();
        // Runs after the account is stored, because invoke reads this instance's fields.
        this.scopes = validateScopeSet(clientSettings.getAllScopes());
    }

    private Object invoke(int selector, Object... os) {
        Object result = null;
        // The branch is chosen by the selector's remainder against 0x98f7091c XORed with the next
        // MersenneRandom value, so the case a selector reaches depends on that generator at call
        // time.
        int key = selector % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (key) {
            case 1:
                result = (Set) null;
                break;
            case 7:
                result = scopes;
                break;
            case 43:
                result = account;
                break;
            case 45:
                result = (Set) os[0];
                break;
            case 53:
                // every scope of the initial set must survive expansion
                Set expanded = expandScopes((Set) os[0]);
                Set requestedScopes = (Set) os[0];
                // Rejects an expansion that adds scopes. For example, input {a} with expansion {a,
                // b} throws on b, while an expansion equal to or smaller than the input is
                // returned.
                for (Object requestedScope : expanded) {
                    if (!requestedScopes.contains(requestedScope)) {
                        throw new IllegalStateException(ReflectionUtils.decodeWithKeys( "", (short) (RandomSource.getSeedInt() ^0xffffd1e6), (short) (RandomSource.getSeedInt() ^ 0xffffdbc7)));
                    }
                }
                result = expanded;
                break;
            case 1160:
                // Callers get the scope set only when requiresAccount() is true, and otherwise the
                // immutable empty set.
                result = requiresAccount() ? scopes : Collections.EMPTY_SET;
                break;
            default:
                // Passes the reduced key, not the original selector, to the superclass.
                return super.dispatch(key, os);
        }
        return result;
    }

    private final Set validateScopeSet(Set set) {
        return (Set) invoke(0x783F5, set);
    }

    @Override
    public Executor getExecutor() {
        return (Executor) invoke(0x5CAE5);
    }

    @Override
    public final Set getScopes() {
        return (Set) invoke(0x6F781);
    }

    @Override
    public Set c() {
        return (Set) invoke(0x40A6);
    }

    @Override
    public final Account getAccount() {
        return (Account) invoke(0x76FE1);
    }

    /**
     * This method is public and not final, so a subclass can replace it. The check in invoke still
     * applies to whatever it returns only when the expansion case runs.
     */
    public Set expandScopes(Set set) {
        return (Set) invoke(0x57AE9, set);
    }

    @Override
    public Object dispatch(int selector, Object... os) {
        return invoke(selector, os);
    }
}
