/*
 * Connection callbacks for an ApiClientImpl, using connectPending to track whether a connect is
 * waiting on the state registry's pending entries. Each override sends a fixed id to invoke, whose
 * reduced value picks the case. Starting a connection with no pending entries clears the client's
 * connection result and reports done; otherwise it sets connectPending. Another case posts a
 * ConnectedCallback once while the flag is set and then clears it. The suspend case clears the
 * result and forwards the cause and the flag to the listener.
 */
package api.connection;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

import app.codec.Status2;
import app.loader2.MersenneRandom;

public final class ConnectionController implements ConnectionCallbacks3 {
    /**
     * Set only by the start case, and cleared only by the case that posts ConnectedCallback.
     */
    public boolean connectPending = false;
    public final ApiClientImpl client;

    public ConnectionController(ApiClientImpl client) {
        this.client = client;
    }

    @Override
    public final void connect() {
        invoke(98644);
    }

    @Override
    public final void begin() {
        invoke(468583);
    }

    @Override
    public final boolean disconnect() {
        // Only the start case sets result, so any other reduced id yields null and this unboxing
        // throws NullPointerException.
        return (Boolean) invoke(191748);
    }

    @Override
    public final void onConnected(Bundle bundle) {
        invoke(1017, bundle);
    }

    @Override
    public final void onConnectionFailed(Status2 connectionResult, com.google.android.gms.common.api.a_2 apiClientHelper, boolean z) {
        invoke(482926, connectionResult, apiClientHelper, z);
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        invoke(140070, cause);
    }

    private Object invoke(int owner_id, Object... owner_state) {
        Boolean result = null;
        switch (owner_id % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 706: {
                final Status2 connectionResult = (Status2) owner_state[0];
                final com.google.android.gms.common.api.a_2 connectionResult2 = (com.google.android.gms.common.api.a_2) owner_state[1];
                final boolean b = (boolean) owner_state[2];
                break;
            }
            case 1017: {
                final Bundle bundle = (Bundle) owner_state[0];
                break;
            }
            case 1174: {
                if (this.connectPending) {
                    this.connectPending = false;
                    // The flag is cleared before posting, so one pending connect posts at most one
                    // ConnectedCallback. The controller passes itself as both the controller and
                    // the callbacks object.
                    this.client.postResult(new ConnectedCallback(this, this));
                }
                break;
            }
            case 1560: {
                final int cause = (int) owner_state[0];
                // The connection result is cleared before the listener hears of the suspension,
                // and the listener also learns whether a connect was still pending.
                this.client.setConnectionResult(null);
                final boolean pending = this.connectPending;
                this.client.listener.dispatchSuspended(cause, pending);
                break;
            }
            case 1753:
                break;
            case 1938: {
                boolean done;
                if (!this.connectPending) {
                    final Set property_bucket = this.client.stateRegistry.pendingEntries;
                    done = true;
                    // Null and empty are treated alike: there is nothing to wait for, so the
                    // result is reset and done stays true.
                    if (property_bucket == null || property_bucket.isEmpty()) {
                        this.client.setConnectionResult(null);
                    } else {
                        this.connectPending = true;
                        final Iterator iterator = property_bucket.iterator();
                        if (iterator.hasNext()) {
                            androidx.appcompat.app.l_2.a(iterator.next());
                            throw null;
                        }
                        done = false;
                    }
                } else {
                    // If a connect is already pending, false is returned and no state changes.
                    done = false;
                }
                result = done;
                break;
            }
            default:
                return null;
        }
        return result;
    }

    @Override
    public Object dispatch(int owner_id, Object... owner_state) {
        return invoke(owner_id, owner_state);
    }

    public static ApiClientImpl getClient(ConnectionController connectionController) {
        // Cast of invokeStatic's result, which is null when the reduced id is not 2.
        return (ApiClientImpl) invokeStatic(10262, connectionController);
    }

    /**
     * Uses the same random-derived reduction as invoke; case 2 returns the controller's client
     * field.
     */
    public static Object invokeStatic(int owner_id, Object... owner_state) {
        switch (owner_id % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2: {
                final ConnectionController y = (ConnectionController) owner_state[0];
                return y.client;
            }
            default: {
                return null;
            }
        }
    }
}
