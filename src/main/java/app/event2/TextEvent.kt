/*
 * Wraps a React Native event that carries a text value and routes each overridden getter through
 * one invoke dispatcher. Each getter passes a fixed opcode to invoke and casts the result, so
 * which branch runs depends on that opcode reduced by a runtime divisor. The companion dispatches
 * the same way for class-level lookups and builds some strings by shifting code points.
 */
package app.event2

import eventtype.EventType
import app.loader2.CharTransform
import app.loader2.ContextLocator
import app.loader2.ContextResolver
import app.loader2.CipherTable
import app.loader2.LongMixer
import app.loader2.MersenneRandom
import app.loader2.RandomSource
import app.loader2.RandomSource3
import app.loader2.ReflectiveLoader3
import app.loader2.SeedRandom
import app.loader2.SeedTable
import app.loader2.StringCharReader
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class TextEvent(
    surfaceId: Int,
    viewTag: Int,
    val value: String
) : Event(surfaceId, viewTag), EventType {

    override fun getEventName(): String =
        invoke(499879) as String

    override fun getEventData(): WritableMap =
        invoke(20530) as WritableMap

    override fun getCoalescingKey(): Short =
        invoke(220597) as Short

    override val text: String
        get() = invoke(221125) as String

    // Opcodes are reduced modulo a key computed at runtime before dispatch.
    override operator fun invoke(
        opcode: Int,
        vararg args: Any?
    ): Any? {

        val seed = MersenneRandom.nextRandomInt()
        // The divisor depends on a runtime random value, so a zero divisor makes the remainder
        // throw ArithmeticException. Because the remainder keeps the dividend's sign, a positive
        // opcode never gives a negative key.
        val mod = 0x98f7091c.toInt() xor seed
        val key = opcode % mod

        return when (key) {
            7 -> 0.toShort()

            535 -> ReflectiveLoader3.loadText(
                "",
                (LongMixer.getIntValue() xor 0xffff9fec.toInt()).toShort(),
                (LongMixer.getIntValue() xor 0xffffa75d.toInt()).toShort()
            )

            // Builds a fresh map with one entry that maps a key decoded at runtime to this event's
            // value.
            10 -> Arguments.createMap().apply {

                putString(
                    ContextResolver.decodeKey(
                        "",
                        (RandomSource.getSeedInt() xor 0xffffde67.toInt()).toShort(),
                        (RandomSource.getSeedInt() xor 0xffffd6cc.toInt()).toShort()
                    ),
                    value
                )

            }

            2269 -> CipherTable.decodeShifted(
                "",
                (SeedTable.seedHash() xor 0x7291).toShort()
            )

            else -> super.invoke(key, *args)
        }
    }

    /**
     * Implements the same interface so class-level names come from the same dispatch, with no
     * instance value available.
     */
    companion object EventKeys : EventType {

        override fun getEventName(): String =
            invoke(130519) as String

        override val text: String
            get() = invoke(26185) as String

        override operator fun invoke(
            opcode: Int,
            vararg args: Any?
        ): Any? {

            val seed = MersenneRandom.nextRandomInt()
            val mod =
                0x98f7091c.toInt() xor seed

            // Unlike the instance dispatcher, unmatched keys return null, so the companion's
            // casting getters throw on them.
            return when (opcode % mod) {

                2269 -> ContextLocator.resolveText(
                    "",
                    (SeedRandom.nextInt2() xor 0x3820).toShort(),
                    (SeedRandom.nextInt2() xor 0x3c5).toShort()
                )

                535 -> {

                    val salt = RandomSource3.secureInt()

                    val hs: Short =
                        (salt xor 0x8c9).toShort()

                    // The buffer is sized to the input length. xo both indexes it and counts
                    // written characters, so the result uses only the filled prefix.
                    val chars = IntArray("".length)

                    val ms = StringCharReader("")

                    var xo = 0

                    // Each code point is shifted back by a position-dependent offset.
                    while (ms.hasMore()) {

                        val ch = ms.nextChar()

                        val ms1 =
                            CharTransform.forCode(ch)

                        val code =
                            ms1.codeAt(ch)

                        // The offset grows by one per position: with hs of 2, position 0 shifts by
                        // 6 and position 1 by 7.
                        val delta =
                            hs + hs + hs + xo

                        chars[xo] =
                            ms1.toCode(code - delta)

                        xo++
                    }

                    String(chars, 0, xo)
                }

                else -> null
            }
        }
    }
}
