/*
 * Holds whether filtering is enabled and the chosen event type, and gives them a text form.
 * toString rebuilds two labels one character at a time from keyed shifts, then joins them with
 * both fields and a decoded suffix.
 */
package com.talmelix.callfilter

import app.loader2.CharTransform
import decoding.OptionsKey
import decoding.PrefixKey
import app.loader2.StringCharReader
import decoding.StringDecoder
import decoding.SuffixKey

data class FilterSettings(
        val enabled: Boolean,
        val options: AppConstants.EventType
) {
    /**
     * Rebuilds the labels on every call; nothing is cached between calls.
     */
    override fun toString(): String {
        // The labels are stored encoded and decoded at runtime
        val prefixKey = (PrefixKey.get() xor 0x6c12).toShort()
        val prefixSource = "#LNAHA?-M9KKH{5>@3:31\t"
        // The array is sized to the source length, but only the first prefixLength entries are
        // read when the String is built.
        val prefixChars = IntArray(prefixSource.length)
        val prefixReader = StringCharReader(prefixSource)
        var prefixLength = 0
        while (prefixReader.hasNext()) {
            val codePoint = prefixReader.next()
            val transform = CharTransform.forCodePoint(codePoint)
            prefixChars[prefixLength] = transform.encode(prefixKey + prefixLength + transform.decode(codePoint))
            prefixLength++
        }

        val optionsKey = (OptionsKey.get() xor 0x1f49).toShort()
        val optionsSource = "3&{mdutrL"
        val optionsChars = IntArray(optionsSource.length)
        val optionsReader = StringCharReader(optionsSource)
        var optionsLength = 0
        while (optionsReader.hasNext()) {
            val codePoint = optionsReader.next()
            val transform = CharTransform.forCodePoint(codePoint)
            // Here the position is xored into the key rather than added, so position 3 shifts by
            // the key xor 3.
            optionsChars[optionsLength] = transform.encode((optionsKey.toInt() xor optionsLength) + transform.decode(codePoint))
            optionsLength++
        }

        // The output order is: prefix label, enabled, options label, options, then a suffix
        // decoded with two shorts derived from SuffixKey.
        return StringBuilder()
                .append(String(prefixChars, 0, prefixLength)).append(enabled)
                .append(String(optionsChars, 0, optionsLength)).append(options)
                .append(StringDecoder.decode("\u0012",
                        (SuffixKey.get() xor 0xffffa31d.toInt()).toShort(),
                        (SuffixKey.get() xor 0xffffa579.toInt()).toShort()))
                .toString()
    }
}
