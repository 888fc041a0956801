/*
 * Base for work that must run under a client's lock, and only while the client's current state is
 * the callbacks object it was created with.
 */
package api.connection;

public abstract class LockedCallback {
    public final ConnectionCallbacks3 callbacks;

    public LockedCallback(ConnectionCallbacks3 connectionCallbacks2) {
        this.callbacks = connectionCallbacks2;
    }

    public abstract void run();

    public final void execute(ApiClientImpl apiClientImpl) {
        ApiClientImpl.getLock(apiClientImpl).lock();
        try {
            // If the state has changed since creation, run() is silently skipped. The finally
            // block releases the lock even when run() throws.
            if (ApiClientImpl.getState(apiClientImpl) == this.callbacks) {
                run();
            }
        } finally {
            ApiClientImpl.getLock(apiClientImpl).unlock();
        }
    }
}
