/*
 * Gives two static date helpers: an absolute millisecond gap, and a calendar-day check that also
 * rebuilds a label from shifted code points and logs it with the result through AppLogger.
 */
package app.util3

import app.log3.AppLogger
import app.loader2.CharCursor
import app.loader2.CharTransform
import app.loader2.SeedSource
import app.loader2.SeedStore
import app.loader2.TextDecoder
import java.util.Calendar
import java.util.Date
import kotlin.math.abs

abstract class DateUtils {

    companion object {

        /**
         * Argument order does not matter: dates at 1000 and 4000 ms give 3000 either way.
         */
        fun millisBetween(d1: Date, d2: Date): Long {
            return abs(d1.time - d2.time)
        }

        fun isSameDay(d1: Date, d2: Date): Boolean {
            // Each Calendar uses the default time zone, so the same two instants can be one day in
            // one zone and two days in another.
            val c1 = Calendar.getInstance().apply { time = d1 }
            val c2 = Calendar.getInstance().apply { time = d2 }
            val same = c1[Calendar.YEAR] == c2[Calendar.YEAR] &&
                    c1[Calendar.MONTH] == c2[Calendar.MONTH] &&
                    c1[Calendar.DAY_OF_MONTH] == c2[Calendar.DAY_OF_MONTH]
            val log = AppLogger.instance
            val key = (SeedSource.seed() xor 0xffffef42.toInt()).toShort()
            val codePoints = IntArray("".length)
            val cursor = CharCursor("")
            var count = 0
            while (cursor.hasNext()) {
                val codePoint = cursor.next()
                val transform = CharTransform.of(codePoint)
                // Each code point is shifted down by the key plus its position; with key 5, the
                // third one (count 2) drops by 7.
                codePoints[count] = transform.fromCode(transform.toCode(codePoint) - (key + count))
                count++
            }
            val label = String(codePoints, 0, count)
            val message = "$label$same"
            log.debug(TextDecoder.unmask("", (SeedStore.seed() xor 0x26f7).toShort()), message)
            return same
        }
    }
}
