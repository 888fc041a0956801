package app.events5;

/**
 * Callback contract for start, stop and error signals, plus generic dispatch.
 */
public interface CallStateListener {
    void onStart();
    void onStop();
    void onError();
    Object dispatch(int type, Object... args);
}
