/*
 * Wraps a millisecond count, serializable through kotlinx.serialization, with equality based only
 * on millis. It also derives microsecond and second values and turns subtraction into a Duration.
 * Its text form puts a label, rebuilt on every call, in front of millis.
 */
package app.encoding2

import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.SeedRandom
import app.loader2.StringCharReader
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.serialization.Serializable

@Serializable
class Timestamp(val millis: Long) {
    /**
     * Both values are fixed at construction. The division truncates toward zero, so 1999 gives 1
     * and -1999 gives -1.
     */
    val micros: Long = millis * 1000
    val seconds: Long = millis / 1000

    /**
     * Negative when other is later; for example, 1000 minus 1500 gives -500 ms.
     */
    operator fun minus(other: Timestamp): Duration = (millis - other.millis).toDuration(DurationUnit.MILLISECONDS)
    override fun equals(other: Any?): Boolean = this === other || other is Timestamp && millis == other.millis
    override fun hashCode(): Int = millis.hashCode()
    override fun toString(): String {
        // the text in front of the value is decoded at run time
        val key = (SeedRandom.seed() xor 0xffffd3bb.toInt()).toShort().toInt()
        val codes = IntArray("".length)
        val reader = StringCharReader("")
        var length = 0
        while (reader.hasNext()) {
            val ch = reader.next()
            val transform = CharTransform.forChar(ch)
            // The shift xors a cycling CipherTable entry with the key plus position, so table
            // entries repeat every table.size characters.
            codes[length] = transform.encode(
                transform.decode(ch) - (CipherTable.table[length % CipherTable.table.size] xor (key + length))
            )
            length++
        }
        return StringBuilder().append(String(codes, 0, length)).append(millis).append(')').toString()
    }
}
