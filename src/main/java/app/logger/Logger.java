package app.logger;

import android.util.Log;

/** Info and error lines of the image readers. */
public final class Logger {
    private Logger() {}

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
