/*
 * Holds two nullable strings and sends every public member through one private dispatcher. Each
 * accessor, equals, hashCode and toString passes its own fixed key. The dispatcher takes that key
 * modulo a divisor built from MersenneRandom on every call, and the remainder picks the branch
 * that runs.
 */
package app.crash

import app.loader2.CharTransform
import app.loader2.MersenneRandom
import app.loader2.SeedRandom
import app.loader2.StringCharReader
import app.loader2.SeedTable
import app.loader2.ContextLocator

class Pair2(@JvmField val first: String?, @JvmField val second: String?) {

    // Selects the body for an entry point by key.
    private fun dispatch(i: Int, vararg os: Any?): Any? {
        // The divisor is recomputed on each call, so which branch a key reaches depends on
        // MersenneRandom's state at that moment. A remainder with no branch returns null, and the
        // non-null casts in equals, hashCode and toString then throw.
        return when (i % (0x98f7091c.toInt() xor MersenneRandom.nextRandomInt())) {
            1 -> {
                this.second
            }
            1861 -> {
                val other = os[0]
                // True for the same instance, or for another Pair2 whose two fields compare equal;
                // == counts two nulls as equal.
                this === other || (other is Pair2 && first == other.first && second == other.second)
            }
            2 -> {
                this.first
            }
            // A null field counts as 0, so field hashes 1 and 2 give 1 * 31 + 2 = 33.
            2824 -> {
                (first?.hashCode() ?: 0) * 31 + (second?.hashCode() ?: 0)
            }
            4900 -> {
                val sb = StringBuilder()
                val key1: Short = (SeedTable.seedHash() xor 0x3ce7).toShort()
                val seed = ""
                val result = IntArray(seed.length)
                val reader = StringCharReader(seed)
                var idx = 0
                while (reader.hasNext()) {
                    val code = reader.nextChar()
                    val transform = CharTransform.forCode(code)
                    // Each code is shifted down by three times key1 plus its position, so the
                    // shift grows by one per character.
                    val value = transform.readCode(code) - (key1 + key1 + key1 + idx)
                    result[idx] = transform.mapCode(value)
                    idx++
                }
                val s = String(result, 0, idx)
                // The text is the decoded prefix, then first, a decoded separator, second and a
                // closing parenthesis.
                val sb2 = sb.append(s).append(this.first).append(ContextLocator.decodeStr("", (SeedRandom.nextInt2() xor 0x4c2a).toShort(), (SeedRandom.nextInt2() xor 0x7766).toShort())).append(this.second).append(')').toString()
                sb2
            }
            else -> null
        }
    }

    fun second(): String? = dispatch(189811) as String?

    fun first(): String? = dispatch(251372) as String?

    override fun equals(other: Any?): Boolean = dispatch(248101, other) as Boolean

    override fun hashCode(): Int = dispatch(356794) as Int

    override fun toString(): String = dispatch(353740) as String

    fun dispatchPublic(i: Int, vararg os: Any?): Any? = dispatch(i, *os)
}
