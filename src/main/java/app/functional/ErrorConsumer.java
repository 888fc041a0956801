/*
 * Receives errors through onError and also takes coded calls through invokeDispatch.
 */
package app.functional;

/** Receives an error. */
public interface ErrorConsumer {
    void onError(Throwable error);

    Object invokeDispatch(int id, Object... args);
}
