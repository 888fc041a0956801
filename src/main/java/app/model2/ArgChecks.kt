/*
 * Attaches one span effect over a fixed start..end range of a SpannableStringBuilder. Alpha is
 * turned into the span priority bits of the flags. Negative alpha throws an exception, and alpha
 * above 255 is logged and clamped.
 */
package app.model2

import android.text.SpannableStringBuilder
import app.loader2.CharTransform
import app.loader2.CipherDecoder
import app.loader2.CipherTable
import app.loader2.LongMixer
import app.loader2.SeedRandom
import app.loader2.SeedTable
import app.loader2.StringCharReader
import logging.Logger

/**
 * Holds a range and the span to place there; start and end go to setSpan unchanged.
 */
class ArgChecks(val start: Int, val end: Int, val span: SpanEffect) {

    fun applySpan(builder: SpannableStringBuilder, alpha: Int) {
        // Negative alpha is rejected: a message is built one character at a time from a key and
        // thrown, so no span is set.
        if (alpha < 0) {
            // The message is decoded at runtime
            val key = (LongMixer.seed() xor 0x7c1).toShort()
            val chars = IntArray("".length)
            val reader = StringCharReader("")
            var count = 0
            while (reader.hasNext()) {
                val ch = reader.next()
                val transform = CharTransform.of(ch)
                chars[count] = transform.fromCode(key + count + transform.toCode(ch))
                count++
            }
            throw IllegalStateException(String(chars, 0, count))
        }
        // A span that starts at 0 gets flags 18, and any other start gets 34; these values sit
        // only in the low bits, outside the 0xFF0000 mask.
        val point = if (start == 0) 18 else 34
        // The priority is the inverse of alpha: alpha 200 gives 55, and alpha 0 gives 255.
        var A = 255 - alpha
        // Only alpha above 255 reaches this branch, because negative alpha has already thrown. For
        // example, alpha 300 gives -45, which is logged and then clamped to 0.
        if (A < 0) {
            // The log tag is decoded at runtime
            val tagKey = (SeedRandom.seed() xor 0x6d30).toShort()
            val tagChars = IntArray("".length)
            val tagReader = StringCharReader("")
            var tagCount = 0
            while (tagReader.hasNext()) {
                val ch = tagReader.next()
                val transform = CharTransform.of(ch)
                val code = transform.toCode(ch)
                tagChars[tagCount] = transform.fromCode(
                    (CipherTable.table[tagCount % CipherTable.table.size].toInt() xor (tagKey + tagKey + tagCount)) + code
                )
                tagCount++
            }
            Logger.log(
                String(tagChars, 0, tagCount),
                CipherDecoder.decode(
                    "",
                    (SeedTable.seed() xor 0x5583).toShort(),
                    (SeedTable.seed() xor 0x6e1a).toShort()
                )
            )
            A = 0
        }
        // Shifting by 16 moves A into the span priority field, so 55 becomes 0x370000.
        val colorShl = A shl 16
        // The masks keep point's bits outside 0xFF0000 and A's bits inside it. For start 5 and
        // alpha 200, the flags are 34 or 0x370000.
        builder.setSpan(
            span,
            start,
            end,
            (point and 0xFF0000.inv()) or (colorShl and 0xFF0000)
        )
    }

    companion object
}
