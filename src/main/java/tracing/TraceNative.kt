package tracing

import android.os.SystemClock
import android.os.Trace
import android.util.Log

/** Sends trace sections and spans to the platform's tracing and log. */
object TraceNative {
    private const val TAG = "Tracer"

    /** Opens a trace section named [name] ([tag] selects the trace category; 0 is the default). */
    @JvmStatic
    fun begin(tag: Long, name: String) {
        Trace.beginSection(name)
    }

    /** Closes the section last opened with [begin]. */
    @JvmStatic
    fun end(tag: Long) {
        Trace.endSection()
    }

    /** Reports a span that started at [startTime] (uptime millis) and ends now. */
    @JvmStatic
    fun endSpan(startTime: Long, text: String) {
        Log.v(TAG, text + " " + (SystemClock.uptimeMillis() - startTime) + " ms")
    }

    /** A span that was never recorded has nothing to report. */
    @JvmStatic
    fun endEmptySpan(timestamp: Long) {
    }
}
