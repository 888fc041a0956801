/*
 * Creates threads that first set the configured Android priority on themselves and then run the
 * submitted task. With the daemon flag set, a name is the prefix, a decoded middle part and a
 * per-factory counter; otherwise it is the bare prefix.
 */
package app.async

import android.os.Process
import app.loader2.RandomSource
import support.StringDecoder
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(
    private val priority: Int,
    private val namePrefix: String,
    private val daemon: Boolean
) : ThreadFactory {

    /**
     * getAndIncrement returns the old value, so the first three threads get suffixes 1, 2 and 3.
     */
    private val threadCount = AtomicInteger(1)

    override fun newThread(runnable: Runnable): Thread {
        val wrapped = Runnable { runWithPriority(this, runnable) }
        val threadName = if (daemon) {
            namePrefix + StringDecoder.decodePair(
                "",
                (RandomSource.getSeedInt() xor 0xffffa876.toInt()).toShort(),
                (RandomSource.getSeedInt() xor 0xffff9161.toInt()).toShort()
            ) + threadCount.getAndIncrement()
        } else {
            namePrefix
        }

        return Thread(wrapped, threadName)
    }

    companion object {
        fun runWithPriority(factory: NamedThreadFactory, runnable: Runnable) {
            try {
                // The one-argument setThreadPriority affects the calling thread, so it must run
                // inside the new thread.
                Process.setThreadPriority(factory.priority)
            } catch (e: Throwable) {
                // A priority that cannot be set is ignored
            }

            runnable.run()
        }
    }
}
