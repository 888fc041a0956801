/*
 * Session settings for a millisecond delay and a boxed count; nested Part adds URI launch and
 * shutdown.
 */
package app.session2;

public interface SessionEvents {
    void setDelay(long ms);

    void setCount(Integer n);

    Object dispatch(int code, Object... args);

    interface Part extends SessionHandler {
        void launch(String uri, int displayId);
        void shutdown();
        @Override Object dispatch(int code, Object... args);
    }
}
