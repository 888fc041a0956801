package app.util3

import android.os.Handler
import android.os.Looper

/** Runs work later on the main thread. */
object DeferredTasks {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun post(block: () -> Unit) {
        handler.post(block)
    }
}
