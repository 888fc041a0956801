/*
 * Callback contract: handle a CallbackPayload, or dispatch by integer key.
 */
package app.callback4;

public interface Callback2 {
    void handle(CallbackPayload payload);

    Object dispatch(int key, Object... stack);
}
