/*
 * Runnable that, when run, calls ClientConnectionManager.notifySuspended with its owner and stored
 * code; run goes through invoke, where only reduced selector 4001 acts.
 */
package api.connection;

import app.loader2.MersenneRandom;

/**
 * Runs {@link ClientConnectionManager#notifySuspended} with the stored code.
 */
public final class ResultTask implements Runnable {

    public final ClientConnectionManager owner;
    /**
     * Fixed at construction and passed on unchanged to notifySuspended.
     */
    public final int code;

    public ResultTask(ClientConnectionManager owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public final void run() {
        invoke(86081);
    }

    public Object invoke(int field, Object... paramVarArgs) {
        switch (field % (0x98f7091c ^ MersenneRandom.getCode())) {
            case 4001:
                ClientConnectionManager.notifySuspended(owner, code);
                return null;
            default:
                return null;
        }
    }
}
