/*
 * Thin wrappers over android.util.Log: each method forwards the tag and message, with an optional
 * throwable, at a fixed priority. The variants that take a boolean first log only when that flag
 * is true. Several names are aliases with identical bodies, so choosing one over another changes
 * nothing in the output.
 */
package com.talmelix.hs.client.utils;

import android.util.Log;

/** Logging for the hs client: each call goes to android.util.Log under the caller's tag. */
public final class Logger {
    private Logger() {}

    public static void verbose(String tag, String msg) { Log.v(tag, msg); }
    public static void debug(String tag, String msg) { Log.d(tag, msg); }
    /**
     * This overload and debugIf behave the same; the flag is checked here, not by Log.
     */
    public static void debug(boolean on, String tag, String msg) { if (on) Log.d(tag, msg); }
    public static void debugIf(boolean on, String tag, String msg) { if (on) Log.d(tag, msg); }
    public static void debugError(String tag, String msg, Throwable t) { Log.d(tag, msg, t); }
    public static void info(String tag, String msg) { Log.i(tag, msg); }
    public static void info(boolean on, String tag, String msg) { if (on) Log.i(tag, msg); }
    public static void infoIf(boolean on, String tag, String msg) { if (on) Log.i(tag, msg); }
    /**
     * logIf writes at info priority, like infoIf.
     */
    public static void logIf(boolean on, String tag, String msg) { if (on) Log.i(tag, msg); }
    /**
     * notice maps to info priority, because Log has no separate notice level.
     */
    public static void notice(String tag, String msg) { Log.i(tag, msg); }
    public static void notice(String tag, String msg, Throwable t) { Log.i(tag, msg, t); }
    public static void noticeIf(boolean on, String tag, String msg) { if (on) Log.i(tag, msg); }
    public static void warn(String tag, String msg) { Log.w(tag, msg); }
    public static void warn(String tag, String msg, Throwable t) { Log.w(tag, msg, t); }
    public static void warn(boolean on, String tag, String msg) { if (on) Log.w(tag, msg); }
    /**
     * warning is the same as warn(tag, msg).
     */
    public static void warning(String tag, String msg) { Log.w(tag, msg); }
    public static void warnIf(boolean on, String tag, String msg) { if (on) Log.w(tag, msg); }
    public static void warnIf(boolean on, String tag, String msg, Throwable t) { if (on) Log.w(tag, msg, t); }
    public static void warnException(String tag, String msg, Throwable t) { Log.w(tag, msg, t); }
    public static void warnWithException(String tag, String msg, Throwable t) { Log.w(tag, msg, t); }
    /**
     * Appends the stack trace text to the message and logs it as a single string, instead of
     * passing the throwable to Log.w.
     */
    public static void warnTrace(String tag, String msg, Throwable t) { Log.w(tag, msg + "\n" + Log.getStackTraceString(t)); }
    public static void error(String tag, String msg) { Log.e(tag, msg); }
    public static void error(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
    public static void errorIf(boolean on, String tag, String msg, Throwable t) { if (on) Log.e(tag, msg, t); }
    public static void errorException(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
    public static void errorWithException(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
    /**
     * Same as warnTrace, but at error priority.
     */
    public static void errorTrace(String tag, String msg, Throwable t) { Log.e(tag, msg + "\n" + Log.getStackTraceString(t)); }
    /**
     * exception and logException are aliases of error with a throwable.
     */
    public static void exception(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
    public static void logException(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
}
