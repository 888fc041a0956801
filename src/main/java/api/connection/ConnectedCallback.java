/*
 * A LockedCallback that, when run, tells the listener of the client owned by its
 * ConnectionController that the connection is up. invoke reduces the id by the random-derived
 * divisor: case 1 calls dispatchConnected(null), and any other value goes to
 * LockedCallback.dispatch.
 */
package api.connection;

import app.loader2.MersenneRandom;

public final class ConnectedCallback extends LockedCallback {
    public final ConnectionController signin_connection_manager;

    @Override
    public final void run() {
        invoke(446311);
    }

    public ConnectedCallback(ConnectionController connectionController, ConnectionCallbacks3 connectionCallbacks) {
        super(connectionCallbacks);
        this.signin_connection_manager = connectionController;
    }

    private Object invoke(int check_id, Object... check_state) {
        int reduced_id = check_id % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (reduced_id) {
            case 1:
                ConnectionController.getClient(this.signin_connection_manager).listener.dispatchConnected(null);
                return null;
            default:
                // The reduced id, not the original, is passed up, so the parent switches on the
                // value already computed here.
                return super.dispatch(reduced_id, check_state);
        }
    }

    @Override
    public Object dispatch(int check_id, Object... check_state) {
        return invoke(check_id, check_state);
    }
}
