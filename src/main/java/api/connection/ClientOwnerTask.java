/*
 * Runnable that calls ClientConnectionManager.notifyConnected on its target when run; run goes
 * through invoke, where only reduced selector 4001 acts and any other selector just returns null.
 */
package api.connection;

import app.loader2.MersenneRandom;

/**
 * Runs {@link ClientConnectionManager#notifyConnected} for its target.
 */
public final class ClientOwnerTask implements Runnable {
    public final ClientConnectionManager target;

    public ClientOwnerTask(ClientConnectionManager target) {
        this.target = target;
    }

    @Override
    public final void run() {
        invoke(55301);
    }

    public Object invoke(int field, Object... paramVarArgs) {
        switch (field % (0x98f7091c ^ MersenneRandom.getCode())) {
            case 4001:
                ClientConnectionManager.notifyConnected(target);
                return null;
            default:
                return null;
        }
    }

}
