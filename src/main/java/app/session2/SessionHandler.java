/*
 * Handler contract taking an int code with a message, plus a release call.
 */
package app.session2;

public interface SessionHandler {
    void process(int code, String message);
    void release();
    Object dispatch(int code, Object... args);
}
