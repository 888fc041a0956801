package app.binder;

import android.util.Log;

import java.util.Locale;

/** Logs under one tag; a message with arguments is formatted before it is written. */
public final class PrefixedLogger {
    private final String tag;

    public PrefixedLogger(String tag) {
        this.tag = tag;
    }

    public void debug(String message, Object... args) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, args == null || args.length == 0 ? message : String.format(Locale.US, message, args));
        }
    }

    public void warn(String message) {
        if (Log.isLoggable(tag, Log.WARN)) {
            Log.w(tag, message);
        }
    }
}
