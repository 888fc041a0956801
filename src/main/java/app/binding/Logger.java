package app.binding;

import android.util.Log;

import java.util.Locale;

/** Logs under one tag; a message with arguments is formatted before it is written. */
public final class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void d(String message, Object... args) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, format(message, args));
        }
    }

    public void info(String message, Object... args) {
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, format(message, args));
        }
    }

    public void logWarning(String message, Object... args) {
        if (Log.isLoggable(tag, Log.WARN)) {
            Log.w(tag, format(message, args));
        }
    }

    public void log(String message, Object... args) {
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, format(message, args));
        }
    }

    public void error(Throwable error, String message, Object... args) {
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, format(message, args), error);
        }
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(Locale.US, message, args);
    }
}
