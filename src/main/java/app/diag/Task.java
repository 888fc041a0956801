/*
 * Declares a runnable action plus the shared dispatch entry point.
 */
package app.diag;

public interface Task {
    void run();

    Object dispatch(int variant, Object... args);
}
