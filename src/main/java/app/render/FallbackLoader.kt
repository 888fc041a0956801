/*
 * Walks forward from a start index through the entries of a CallInfo2 and asks a CallFilter to
 * accept each one against a BitmapPool. The walk wraps at info.size() and covers count steps. It
 * stops at the first rejection. The completion callback runs only when the walk finishes without a
 * rejection.
 */
package app.render

import app.bitmap3.BitmapPool
import app.callbacks.Action0
import app.drawable2.CallInfo2
import app.log.Logger
import app.loader2.CharTransform
import app.loader2.RandomSource
import app.loader2.StringCharReader

internal class FallbackLoader(private val count: Int) : Surface {
    private val ownerType: Class<*> = FallbackLoader::class.java

    override fun bindSource(
        filter: CallFilter,
        pool: BitmapPool,
        info: CallInfo2,
        start: Int,
        onComplete: Action0?
    ) {
        // r runs from 1 to count inclusive, so the start index itself is visited only on the wrap.
        // For example, start=3, count=2 and size 4 visit (3+1)%4=0 and then (3+2)%4=1.
        var r: Int = 1
        val limit = count
        if ((r <= limit)) {
            while (true) {
                val index = (start + r) % info.size()
                // The message and log call run only when level 2 is loggable, so the per-step
                // string building costs nothing otherwise; the log records the wrapped index
                // together with the start.
                if (Logger.isLoggable(2)) {
                    val base = (RandomSource.getSeedInt() xor 0xffffeb94.toInt()).toShort()
                    val bias = (RandomSource.getSeedInt() xor 0xffffe050.toInt()).toShort()
                    val codes = IntArray("".length)
                    val reader2 = StringCharReader("")
                    var length = 0
                    while ((reader2.hasNext())) {
                        val code = reader2.nextChar()
                        val c = CharTransform.forCode(code)
                        codes[length] = c.mapChar(base + length + c.offset(code) - bias)
                        length = (length + 1)
                    }
                    val message = String(codes, 0, length)
                    Logger.log(ownerType, message, index, start)
                }
                val flag = filter.accept(pool, info, index)
                // A rejection returns at once, which also skips onComplete, so callers see
                // completion only after every step was accepted.
                if (!flag) {
                    return
                }
                if (r == limit) {
                    break
                }
                r = (r + 1)
            }
        }
        // Also reached directly when count is below 1, since the loop is skipped entirely.
        if ((onComplete != null)) {
            onComplete.invoke()
        }
    }
}
