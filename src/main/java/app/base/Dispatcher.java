/*
 * Contract pairing a no-argument execute action with integer-keyed dispatch.
 */
package app.base;

public interface Dispatcher {
    void execute();

    Object dispatch(int methodId, Object... args);
}
