/*
 * Declares level-based message and error logging, an enabled check and dispatch.
 */
package app.diag;

import app.util2.LogLevel;

public interface Reporter {
    void log(LogLevel level, String message);

    void logError(LogLevel level, Throwable throwable);

    boolean isEnabled();

    Object dispatch(int variant, Object... args);
}
