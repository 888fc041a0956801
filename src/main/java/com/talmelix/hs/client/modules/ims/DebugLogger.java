package com.talmelix.hs.client.modules.ims;

import android.util.Log;

/** Writes the IMS trace to the Android log, the tag being the log path of the writer. */
final class DebugLogger {
    private static String tag(String path) {
        return path.length() > 23 ? path.substring(path.length() - 23) : path;
    }

    void debug(String path, String message) {
        Log.d(tag(path), message);
    }

    void info(String path, String message) {
        Log.i(tag(path), message);
    }

    void warning(String path, String message) {
        Log.w(tag(path), message);
    }

    void error(String path, String message) {
        Log.e(tag(path), message);
    }
}
