package app.page;

import android.util.Log;

/** The crash reporter's log: writes each message to the Android log under one tag. */
public final class LogSink {
    private static final String TAG = "CrashReporter";
    private static final LogSink INSTANCE = new LogSink();

    private LogSink() {}

    public static LogSink getInstance() {
        return INSTANCE;
    }

    public void logDebug(String message) {
        Log.d(TAG, message);
    }

    public void logInfo(String message) {
        Log.i(TAG, message);
    }

    public void logWarning(String message) {
        Log.w(TAG, message);
    }

    /** Reports a problem the reporter ran into. */
    public void report(String message) {
        Log.w(TAG, message);
    }

    public void logError(String message) {
        Log.e(TAG, message);
    }
}
