/*
 * Declares the logging contract of the SIP stack: plain and level-tested messages, stack dumps and
 * error reports, output, prefix and filter settings, rotation and flushing, and a generic invoke
 * call keyed by an int message id.
 */
package gov.nist.com.talmelix.core;

import java.util.Properties;

/** The SIP stack's log. */
public interface Logger {
    void debug(String message);

    void reset();

    void info(String message);

    void warn(String message);

    void flush();

    boolean isEnabledFor(int level);

    void logLine(String message);

    void setOutput(String output);

    int getLevel();

    boolean isLoggingEnabled();

    void rotate();

    void setPrefix(String prefix);

    void setFilter(String filter);

    void error(Throwable error);

    void dumpStack(int level);

    void errorWithCause(String message, Exception cause);

    void setStackProperties(Properties props);

    Object invoke(int messageId, Object... args);
}
