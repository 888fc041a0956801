/*
 * Callback contract that receives a Resolver on each event, plus a dispatch entry point.
 */
package app.listener;

public interface Listener {
    void onEvent(Resolver id);

    Object dispatch(int token, Object... payload);
}
