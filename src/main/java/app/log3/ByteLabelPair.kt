/*
 * Holds a byte array together with a label and exposes both through getters. hashCode combines the
 * array's content hash with the label's hash as content * 31 + label. toString joins a decoded
 * prefix, the array's contentToString form, a decoded separator, the label and a suffix that a
 * seed-keyed character loop builds.
 */
package app.log3

import app.loader2.CharTransform
import app.loader2.MersenneRandom
import app.loader2.PortProbe
import app.loader2.ReflectionUtils
import app.loader2.SeedGenerator
import app.loader2.SeedRandom
import app.loader2.StringCharReader

class ByteLabelPair(
    @JvmField val bytes: ByteArray,
    @JvmField val label: String,
) {
    fun getBytes(): ByteArray {
        return bytes
    }

    fun getLabel(): String {
        return label
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ByteLabelPair) return false
        return bytes == other.bytes && label == other.label
    }

    override fun hashCode(): Int {
        return bytes.contentHashCode() * 31 + label.hashCode()
    }

    override fun toString(): String {
        val key = (MersenneRandom.seed() xor 0x6eab).toShort()
        val codes = IntArray("".length)
        val reader = StringCharReader("")
        var n = 0
        while (reader.hasNext()) {
            val c = reader.next()
            val transform = CharTransform.of(c)
            // Each character is shifted by key xor its position before being turned back into a
            // char.
            codes[n] = transform.charFor((key.toInt() xor n) + transform.codeOf(c))
            n++
        }
        val bytesText = bytes.contentToString()
        return PortProbe.decodeWithKey(
            "",
            (SeedRandom.seed() xor 0x7088).toShort(),
            (SeedRandom.seed() xor 0x2b19).toShort()
        ) + bytesText + ReflectionUtils.xorString("", (SeedGenerator.seed() xor 0x1e30).toShort()) + label +
            String(codes, 0, n)
    }
}
