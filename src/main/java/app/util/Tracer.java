/*
 * Contract for a switchable tracer taking text messages and coded dispatch calls.
 */
package app.util;

public interface Tracer {
    void start();

    boolean isActive();

    void stop();

    void log(String message);

    void reset();

    Object dispatchAny(int op, Object... args);

}
