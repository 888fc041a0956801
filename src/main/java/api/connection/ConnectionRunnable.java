/*
 * A Runnable that, when run, hands its SignInConnectionManager's payload to that manager's
 * receiver. run passes a fixed id to invoke, and only a reduced value of 4001 does the delivery;
 * any other value does nothing and returns null.
 */
package api.connection;

import app.loader2.MersenneRandom;

public final class ConnectionRunnable implements Runnable {
    public final SignInConnectionManager connectionManager;

    @Override
    public final void run() {
        invoke(132251);
    }

    public ConnectionRunnable(SignInConnectionManager signInConnectionManager) {
        this.connectionManager = signInConnectionManager;
    }

    private Object invoke(int connection_id, Object... connection_state) {
        switch (connection_id % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4001: {
                final SignInConnectionManager connection_manager = this.connectionManager;
                // Both static accessors read the same manager captured at construction, so the
                // payload goes to that manager's own receiver.
                SignInConnectionManager.getReceiver(connection_manager).deliver(SignInConnectionManager.getPayload(connection_manager));
                break;
            }
        }
        return null;
    }

    public Object dispatch(int connection_id, Object... connection_state) {
        return invoke(connection_id, connection_state);
    }
}
