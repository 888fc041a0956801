/*
 * Maps single characters and short strings to kotlin.time.DurationUnit values, and throws
 * IllegalArgumentException for anything that does not match. Both companion functions build their
 * comparison strings and error-message prefixes at call time. A StringCharReader walks an encoded
 * source, and CharTransform turns each code into a number and back. The keys come from static
 * generators such as LongMixer or SeedTable, cut down to Short and XORed with a constant. Every
 * throw path appends the rejected input after the decoded text, so the message always shows what
 * failed.
 */
package app.lookup

import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.CompatUtil
import app.loader2.ContextLocator
import app.loader2.LongMixer
import app.loader2.LongStore
import app.loader2.MersenneRandom
import app.loader2.RandomSource
import app.loader2.RandomSource3
import app.loader2.ReflectionUtils
import app.loader2.ReflectiveLoader3
import app.loader2.SeedRandom
import app.loader2.SeedTable
import app.loader2.StringCharReader
import kotlin.experimental.xor
import kotlin.time.DurationUnit as UnitKind

abstract class UnitLookup : UnitBase() {
    companion object {
        @JvmStatic
        fun ofChar(c: Char, allowCustom: Boolean): UnitKind {
            // With allowCustom false only 'D' succeeds, and 'M', 'S', 'H' and every other
            // character reach the throw below, so the two flag values accept disjoint character
            // sets.
            if (!allowCustom) {
                if (c == 'D') {
                    return UnitKind.DAYS
                }
                val builder = StringBuilder()
                // key and step each come from a separate LongMixer.getIntValue() call in this
                // order, brought into Short range by the XOR with a truncated constant.
                val key = LongMixer.getIntValue().toShort().xor(0xffffe6be.toInt().toShort())
                val step = LongMixer.getIntValue().toShort().xor(0xffffabac.toInt().toShort())
                // The buffer is sized to the source length, which the loop relies on as the upper
                // bound for index.
                val codes = IntArray("".length)
                val reader = StringCharReader("")
                var index = 0
                while (reader.hasNext()) {
                    val code = reader.nextCode()
                    val transform = CharTransform.forCode(code)
                    val value = transform.toValue(code)
                    // Kotlin's infix xor binds looser than +, so each table entry is XORed with
                    // key + key + index * step before the character's own value is added. For
                    // example, at index 3 the entry table[3 % size] is XORed with 2·key + 3·step.
                    // The modulo wraps the table index, so sources longer than the table reuse its
                    // entries.
                    codes[index] = transform.fromValue((CipherTable.table[index % CipherTable.table.size] xor key + key + index * step) + value)
                    index++
                }
                // String(codes, 0, index) takes only the filled prefix of the buffer, and the
                // offending char is appended after the decoded text.
                throw IllegalArgumentException(builder.append(String(codes, 0, index)).append(c).toString())
            }
            // With allowCustom true, 'D' has no branch and throws like any unknown character;
            // matching is case-sensitive, so 'm' is rejected as well.
            return when (c) {
                'M' -> UnitKind.MINUTES
                'S' -> UnitKind.SECONDS
                'H' -> UnitKind.HOURS
                else -> throw IllegalArgumentException(ReflectionUtils.decode("", SeedTable.seedHash().toShort().xor(0x5c17.toShort())) + c)
            }
        }

        /**
         * Returns one of seven DurationUnit values; a string whose hash matches a case but whose
         * text differs drops out of the when and reaches the throw, as does any unmatched hash.
         */
        @JvmStatic
        fun ofString(s: String): UnitKind {
            // The hash code picks the single candidate that is compared in full
            when (s.hashCode()) {
                100 -> if (s == ReflectiveLoader3.decodePair("", RandomSource3.secureInt().toShort().xor(0x22fb.toShort()), RandomSource3.secureInt().toShort().xor(0x3797.toShort()))) {
                    return UnitKind.DAYS
                }
                104 -> {
                    val key = SeedTable.seedHash().toShort().xor(0x2ba.toShort())
                    val codes = IntArray("".length)
                    val reader = StringCharReader("")
                    var index = 0
                    while (reader.hasNext()) {
                        val code = reader.nextCode()
                        val transform = CharTransform.forCode(code)
                        // Here the table entry is XORed with key + index and the result is
                        // subtracted from the character's value, the opposite direction to the
                        // additive scheme in ofChar.
                        codes[index] = transform.fromValue(transform.toValue(code) - (CipherTable.table[index % CipherTable.table.size] xor key + index))
                        index++
                    }
                    if (s == String(codes, 0, index)) {
                        return UnitKind.HOURS
                    }
                }
                109 -> if (s == ContextLocator.decodeRange("", LongMixer.getIntValue().toShort().xor(0xffff8d83.toInt().toShort()), LongMixer.getIntValue().toShort().xor(0xffffea5f.toInt().toShort()))) {
                    return UnitKind.MINUTES
                }
                115 -> if (s == CipherTable.decodeOffset("", RandomSource.getSeedInt().toShort().xor(0xffffab5b.toInt().toShort()))) {
                    return UnitKind.SECONDS
                }
                3494 -> {
                    val key2 = SeedRandom.nextInt2().toShort().xor(0x2b25.toShort())
                    val key3 = SeedRandom.nextInt2().toShort().xor(0x20be.toShort())
                    if (s == CompatUtil.decodeWithShift("", key2, key3)) {
                        return UnitKind.MILLISECONDS
                    }
                }
                3525 -> {
                    val key = SeedRandom.nextInt2().toShort().xor(0x2592.toShort())
                    val codes = IntArray("".length)
                    val reader = StringCharReader("")
                    var index = 0
                    while (reader.hasNext()) {
                        val code = reader.nextCode()
                        val transform = CharTransform.forCode(code)
                        // This branch uses no table: each value is shifted by 2·key + index, so
                        // index 0 adds 2·key and index 1 adds 2·key + 1.
                        codes[index] = transform.fromValue(key + key + index + transform.toValue(code))
                        index++
                    }
                    if (s == String(codes, 0, index)) {
                        return UnitKind.NANOSECONDS
                    }
                }
                3742 -> {
                    val key = MersenneRandom.nextRandomInt().toShort().xor(0x4cb0.toShort())
                    val offset = MersenneRandom.nextRandomInt().toShort().xor(0x1443.toShort())
                    val codes = IntArray("".length)
                    val reader = StringCharReader("")
                    var index = 0
                    while (reader.hasNext()) {
                        val code = reader.nextCode()
                        val transform = CharTransform.forCode(code)
                        // The shift is key + index - offset, so if key and offset were equal only
                        // the position index would remain as the shift.
                        codes[index] = transform.fromValue(key + index + transform.toValue(code) - offset)
                        index++
                    }
                    if (s == String(codes, 0, index)) {
                        return UnitKind.MICROSECONDS
                    }
                }
            }
            // Reached for any unmatched hash and for a matched hash whose full comparison failed;
            // the decoded prefix is followed by the rejected input s.
            val builder = StringBuilder()
            val key = LongStore.getCachedInt().toShort().xor(0xffffaf0e.toInt().toShort())
            val offset = LongStore.getCachedInt().toShort().xor(0xfffff089.toInt().toShort())
            val codes = IntArray("".length)
            val reader = StringCharReader("")
            var index = 0
            while (reader.hasNext()) {
                val code = reader.nextCode()
                val transform = CharTransform.forCode(code)
                // Subtracts key + index and adds offset at each position, so the shift changes by
                // one with every character.
                codes[index] = transform.fromValue(transform.toValue(code) - (key + index) + offset)
                index++
            }
            throw IllegalArgumentException(builder.append(String(codes, 0, index)).append(s).toString())
        }
    }
}
