/*
 * Callback that turns each availability change into message what 1, holding the boxed Boolean, on
 * the handler of its ApiConnectionManager. Sending it as a message means the change is handled on
 * that handler's thread instead of the caller's.
 */
package api.connection;

import app.loader2.MersenneRandom;

/**
 * Forwards a boolean result to the handler of the API manager.
 */
public final class ConnectionResultForwarder implements ConnectionHelper.ConnectionCallback {

    public final ApiConnectionManager owner;

    /**
     * @param manager main API manager.
     */
    public ConnectionResultForwarder(ApiConnectionManager manager) {
        this.owner = manager;
    }

    @Override
    public final void notifyChanged(boolean availability) {
        invoke(431642, availability);
    }

    @Override
    public Object invoke(int field, Object... objs) {
        switch (field % (0x98f7091c ^ MersenneRandom.getCode())) {
            case 722: {
                boolean availability = (Boolean) objs[0];
                ApiConnectionManager owner = this.owner;
                // The handler is fetched twice, but the message is obtained from and sent to the
                // same handler that getHandler returns.
                ApiConnectionManager.getHandler(owner).sendMessage(ApiConnectionManager.getHandler(owner)
                        .obtainMessage(1, Boolean.valueOf(availability)));
                return null;
            }
            default:
                return null;
        }
    }

}
