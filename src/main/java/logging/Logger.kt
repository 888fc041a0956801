package logging

import android.util.Log

/** Log lines of the image and drawable loaders. */
object Logger {
    @JvmStatic
    fun logMessage(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    fun logThrowable(tag: String, message: String, error: Throwable) {
        Log.w(tag, message, error)
    }

    /** Logs [message] followed by [args]. */
    @JvmStatic
    fun log(tag: String, message: String, vararg args: Any?) {
        Log.v(tag, if (args.isEmpty()) message else message + " " + args.joinToString(" "))
    }
}
