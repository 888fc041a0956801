/*
 * Interface pairing a callback registration point with a callback that receives Result objects.
 */
package app.callback2;

public interface CallbackSource {
    void setCallback(Callback2 callback);
    Object dispatch(int code, Object... args);

    interface Callback2 {
        void deliver(Result result);
        Object dispatch(int code, Object... args);
    }
}
