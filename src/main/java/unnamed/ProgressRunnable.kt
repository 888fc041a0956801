/*
 * Drives the overlay's countdown. Each run() hands a task that calls updateProgress to the owner's
 * handler, then hands this runnable back to the given handler with 50L. Both calls go through a
 * class and method whose names are rebuilt at runtime and invoked by reflection, so the cycle
 * repeats until the handler's callbacks are cleared. updateProgress moves the tick counter shared
 * through the IntRef. Once the counter passes durationMs, it records the number as DISMISSED and
 * advances the owner. sendRecord then clears the handler, which stops the loop.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.widget.ProgressBar
import com.talmelix.callfilter.CallRecord.ReportAction
import guard.ByteMixer
import app.loader2.CipherTable
import guard.ClassNameDecoder
import guard.HashHelper
import guard.KeyDecoder
import guard.KeyTable
import guard.LabelDecoder
import app.loader2.RandomSource
import app.loader2.SeedGenerator
import guard.StringDecoder
import kotlin.jvm.internal.Ref
import app.log3.AppLogger
import java.lang.reflect.InvocationTargetException

/**
 * Advances the progress bar every 50 ms; once the ticks run out the current caller is recorded as dismissed.
 */
internal class ProgressRunnable(
    private val owner: SpamReportOverlay,
    private val handler: Handler,
    private val ticks: Ref.IntRef,
    private val durationMs: Long,
    private val progressBar: ProgressBar?,
    private val context: Context
) : Runnable {

    /**
     * The progress task goes to owner.handler, while the rescheduling below goes to the handler
     * passed in. startProgress passes the same handler for both.
     */
    override fun run() {
        val ownerHandler = owner.handler
        val task = Runnable { updateProgress(ticks, durationMs, progressBar, owner, context) }
        // Keys are derived from a runtime key() XORed with a constant and cut to 16 bits by
        // toShort. They feed the per-character shift that rebuilds a name.
        val typeKey = (RandomSource.key() xor 0x24f4).toShort().toInt()
        val targetClass = Class.forName(unmask("") { code, index -> code - (typeKey + typeKey + typeKey + index) })
        val paramTypes = arrayOf<Class<*>>(
            Class.forName(ClassNameDecoder.decode("", (HashHelper.key() xor 0xffffaf8d.toInt()).toShort(), (HashHelper.key() xor 0xffffc32f.toInt()).toShort()))
        )
        val args = arrayOf<Any>(task)
        val method = targetClass.getMethod(LabelDecoder.decode("", (KeyTable.key() xor 0x2d9e).toShort()), *paramTypes)
        try {
            method.isAccessible = true
            method.invoke(ownerHandler, *args)
        } catch (e: InvocationTargetException) {
            // Rethrows the underlying exception instead of the reflection wrapper, so callers see
            // the real failure.
            throw e.cause!!
        }
        val nextKey = (RandomSource.key() xor 0x77c7).toShort().toInt()
        val nextStep = (RandomSource.key() xor 0x1502).toShort().toInt()
        val nextClass = Class.forName(unmask("") { code, index ->
            code - (CipherTable.table[index % CipherTable.table.size] xor (index * nextStep + nextKey))
        })
        val argKey = (KeyTable.key() xor 0x28fd).toShort().toInt()
        val argOffset = (KeyTable.key() xor 0xa9c).toShort().toInt()
        val nextTypes = arrayOf<Class<*>>(
            Class.forName(unmask("") { code, index -> code - (argKey + index) + argOffset }),
            Long::class.javaPrimitiveType!!
        )
        // Passes this runnable itself, so each run schedules the next one with 50L.
        val nextArgs = arrayOf<Any>(this, 50L)
        val nameKey = (HashHelper.key() xor 0xfffff568.toInt()).toShort().toInt()
        val nextMethod = nextClass.getMethod(unmask("") { code, index -> code - (nameKey + nameKey + index) }, *nextTypes)
        try {
            nextMethod.isAccessible = true
            nextMethod.invoke(handler, *nextArgs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
    }

    companion object {
        /**
         * Each call either advances the bar by one tick or, after the last tick, ends the
         * countdown for the current number. Any exception is logged and swallowed, so a failure
         * here never reaches the handler.
         */
        fun updateProgress(ticks: Ref.IntRef, durationMs: Long, bar: ProgressBar?, owner: SpamReportOverlay, context: Context) {
            val tag = KeyDecoder.decode("", (ByteMixer.key() xor 0xfffffbe1.toInt()).toShort())
            try {
                val elapsed = ticks.element
                if (elapsed <= durationMs) {
                    // The result is scaled to thousandths of durationMs. With durationMs 300,
                    // elapsed 0 gives 0, elapsed 150 gives 500, and elapsed 300 gives 1000.
                    val progress = (elapsed * 1000 / durationMs).toInt()
                    // The bar animates only while progress is in 2..98. With durationMs 300, that
                    // covers elapsed 1 (progress 3) through 29 (progress 96); elapsed 30 gives 100
                    // and jumps without animating.
                    val animate: Boolean = 2 <= progress && progress < 99
                    // The counter is bumped only on this path. elapsed equal to durationMs still
                    // shows a final update, so the dismissal runs on call durationMs + 2 (the
                    // 302nd call for 300).
                    ticks.element = elapsed + 1
                    bar?.setProgress(progress, animate)
                    return
                }
                val messageKey = (HashHelper.key() xor 0xffffc027.toInt()).toShort().toInt()
                val messageOffset = (HashHelper.key() xor 0xffff9142.toInt()).toShort().toInt()
                AppLogger.debug(tag, unmask("") { code, index -> messageKey + index + code - messageOffset })
                val reasonKey = (SeedGenerator.key() xor 0x1f7).toShort().toInt()
                // sendRecord clears the handler's pending callbacks, which ends the run/update
                // loop before recordDismissal moves to the next number.
                owner.sendRecord(context, ReportAction.DISMISSED, unmask("") { code, index -> reasonKey + reasonKey + index + code })
                owner.recordDismissal(context)
            } catch (e: Exception) {
                AppLogger.debug(tag, StringDecoder.decode("", (RandomSource.key() xor 0x12cd).toShort(), (RandomSource.key() xor 0x1b7).toShort()) + e)
            }
        }
    }
}
