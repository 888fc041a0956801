/*
 * An immutable decision about a call: whether it was blocked, whether the user was notified, the
 * number and label involved, and an optional ApiError. The data class provides equals, hashCode
 * and copy over all five properties. Only toString is replaced; it decodes six separate segments
 * and joins them with the property values in a fixed order.
 */
package app.log3

import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.CompatUtil
import app.loader2.ContextLocator
import app.loader2.LongMixer
import app.loader2.LongStore
import app.loader2.SeedRandom
import app.loader2.SeedTable
import app.loader2.StringCharReader

data class CallDecision(val blocked: Boolean, val notified: Boolean, val number: String?, val label: String?, val action: ApiError?) {
    // Every label segment is decoded at runtime from an obfuscated literal.
    override fun toString(): String{

        // Two seeds come from the same source; per character, the first and the index are added
        // and the second is subtracted.
        val s0 = (LongStore.getCachedInt() xor 0xFFFF9DDB.toInt()).toShort()
        val s1 = (LongStore.getCachedInt() xor 0xFFFFCAF1.toInt()).toShort()
        val chars0 = IntArray("".length)
        val reader0 = StringCharReader("")
        var i0 = 0
        while (reader0.hasNext()) {
            val char1 = reader0.next()
            val code2 = CharTransform.forCode(char1)
            chars0[i0] = code2.transform(s0 + i0 + code2.inverse(char1) - s1)
            i0++
        }
        val prefix0 = String(chars0, 0, i0)


        val s2 = (SeedTable.seedHash() xor 0x2A52).toShort()
        val chars1 = IntArray("".length)
        val reader1 = StringCharReader("")
        var i1 = 0
        while (reader1.hasNext()) {
            val char1 = reader1.next()
            val code2 = CharTransform.forCode(char1)
            // The offset here is twice the seed plus the position index.
            chars1[i1] = code2.transform(s2 + s2 + i1 + code2.inverse(char1))
            i1++
        }
        val marker1 = String(chars1, 0, i1)

        val s3 = (SeedRandom.nextInt2() xor 0x4BD8).toShort()
        val s4 = (SeedRandom.nextInt2() xor 0x5445).toShort()
        val prefix2 = CompatUtil.decode("", s3, s4)

        val s5 = (LongMixer.getIntValue() xor 0xFFFF9112.toInt()).toShort()
        val chars3 = IntArray("".length)
        val reader3 = StringCharReader("")
        var i3 = 0
        while (reader3.hasNext()) {
            val char1 = reader3.next()
            val code2 = CharTransform.forCode(char1)
            // The character value is reduced by three times the seed plus the index.
            chars3[i3] = code2.transform(code2.inverse(char1) - (s5 + s5 + s5 + i3))
            i3++
        }
        val prefix3 = String(chars3, 0, i3)

        val s6 = (LongStore.getCachedInt() xor 0xFFFFB870.toInt()).toShort()
        val s7 = (LongStore.getCachedInt() xor 0xFFFF82D9.toInt()).toShort()
        val marker4 = ContextLocator.decode("", s6, s7)

        val s8 = (SeedTable.seedHash() xor 0x0B6B).toShort()
        val chars5 = IntArray("".length)
        val reader5 = StringCharReader("")
        var i5 = 0
        while (reader5.hasNext()) {
            val char1 = reader5.next()
            val code2 = CharTransform.forCode(char1)
            // The mask walks CipherTable.keys by position modulo the table size, and each entry is
            // xored with the seed plus the index. An empty keys table would make the modulo throw
            // ArithmeticException.
            val mask4 = CipherTable.keys[i5 % CipherTable.keys.size].toInt() xor (s8 + i5)
            chars5[i5] = code2.transform(code2.inverse(char1) - mask4)
            i5++
        }
        val marker5 = String(chars5, 0, i5)

        // A null number, label or action is written as the text null by string concatenation, not
        // skipped.
        return prefix0 + blocked + marker1 + notified + prefix2 + number + prefix3 + label + marker4 + action + marker5
    }
}
