package app.log

import android.util.Log

/** Log lines of the image pipeline, under one tag. */
object Logger {
    private const val TAG = "ImagePipeline"

    @JvmStatic
    fun isLoggable(level: Int): Boolean = Log.isLoggable(TAG, level)

    /** A verbose line naming [owner], with [args] after the message. */
    @JvmStatic
    fun log(owner: Any?, message: String, vararg args: Any?) {
        Log.v(TAG, "$owner: $message " + args.joinToString(" "))
    }

    @JvmStatic
    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }
}
