/*
 * A LockedCallback that carries a Status2 result to the SignInConnectionManager behind a
 * RemoteHandle. When the reduced id is 1, invoke passes the result to
 * SignInConnectionManager.handleFailure for client.manager; any other value goes to
 * LockedCallback.dispatch.
 */
package api.connection;

import app.codec.Status2;
import app.loader2.MersenneRandom;

public final class StartConnectionTask extends LockedCallback {
    public final RemoteHandle client;
    public final Status2 connectionResult;

    @Override
    public final void run() {
        invoke(194941);
    }

    private Object invoke(int handler_id, Object... handler_state) {
        int reduced_id = handler_id % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (reduced_id) {
            case 1: {
                SignInConnectionManager.handleFailure(this.client.manager, this.connectionResult);
                break;
            }
            default:
                // The reduced id, not the original, is forwarded to the parent.
                return super.dispatch(reduced_id, handler_state);
        }
        return null;
    }

    /**
     * The result is stored as given and is read only when the failure case runs.
     */
    public StartConnectionTask(RemoteHandle client, ConnectionCallbacks3 connectionCallbacks, Status2 connectionResult) {
        super(connectionCallbacks);
        this.client = client;
        this.connectionResult = connectionResult;
    }

    @Override
    public Object dispatch(int message_id, Object... message_state) {
        return invoke(message_id, message_state);
    }
}
