/*
 * Holds one insight's number, name and optional category and detail, with value equality over all
 * four fields and a toString that joins them with separators. equals and hashCode read the same
 * fields, so records that are equal also hash alike and can act as set or map keys. toString
 * builds each separator again on every call rather than caching it.
 */
package app.util3

import app.loader2.CharTransform
import cipher.CodePointReader
import cipher.MaskDecoder
import cipher.MaskKey
import cipher.OffsetDecoder
import cipher.ShiftKey

class InsightRecord(
    val number: String,
    val name: String,
    val category: String?,
    val detail: String?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsightRecord) return false
        // Kotlin's != calls equals and treats two nulls as equal, so records with null category or
        // detail on both sides still match.
        if (number != other.number) return false
        if (name != other.name) return false
        if (category != other.category) return false
        if (detail != other.detail) return false
        return true
    }

    override fun hashCode(): Int {
        // This is the usual multiply-by-31 fold, where a null field adds 0. With every hash code 1
        // and both optional fields null, h goes 1, 32, 992, 30752.
        var h = number.hashCode()
        h = 31 * h + name.hashCode()
        h = 31 * h + (category?.hashCode() ?: 0)
        h = 31 * h + (detail?.hashCode() ?: 0)
        return h
    }

    override fun toString(): String {
        val prefixKey = (ShiftKey.value() xor 0x654).toShort().toInt()
        val prefixOffset = (ShiftKey.value() xor 0x645b).toShort().toInt()
        val prefixCodes = IntArray("".length)
        val prefixReader = CodePointReader("")
        var prefixLength = 0
        while (prefixReader.hasNext()) {
            val codePoint = prefixReader.next()
            val transform = CharTransform.of(codePoint)
            // The shift is the index plus prefixKey taken away and prefixOffset added, so it moves
            // by one per position.
            prefixCodes[prefixLength] = transform.encode(transform.decode(codePoint) - (prefixKey + prefixLength) + prefixOffset)
            prefixLength++
        }
        val prefix = String(prefixCodes, 0, prefixLength)

        val afterNumberKey = (MaskKey.value() xor 0xffffb237.toInt()).toShort().toInt()
        val afterNumberCodes = IntArray("".length)
        val afterNumberReader = CodePointReader("")
        var afterNumberLength = 0
        while (afterNumberReader.hasNext()) {
            val codePoint = afterNumberReader.next()
            val transform = CharTransform.of(codePoint)
            // The shift here is twice afterNumberKey plus the index, with no offset.
            afterNumberCodes[afterNumberLength] = transform.encode(transform.decode(codePoint) - (afterNumberKey + afterNumberKey + afterNumberLength))
            afterNumberLength++
        }
        val afterNumber = String(afterNumberCodes, 0, afterNumberLength)

        val afterNameKey = (ShiftKey.value() xor 0x3306).toShort().toInt()
        val afterNameOffset = (ShiftKey.value() xor 0x40f1).toShort().toInt()
        val afterNameCodes = IntArray("".length)
        val afterNameReader = CodePointReader("")
        var afterNameLength = 0
        while (afterNameReader.hasNext()) {
            val codePoint = afterNameReader.next()
            val transform = CharTransform.of(codePoint)
            // The key, the index and the offset are all added to the decoded value.
            afterNameCodes[afterNameLength] = transform.encode(afterNameKey + afterNameLength + transform.decode(codePoint) + afterNameOffset)
            afterNameLength++
        }
        val afterName = String(afterNameCodes, 0, afterNameLength)

        val sb = StringBuilder()
        // Parts appear in order: prefix, number, separator, name, separator, category, separator,
        // detail, closing piece. A null category or detail is appended as the text "null".
        sb.append(prefix).append(number).append(afterNumber).append(name).append(afterName)
            .append(category).append(MaskDecoder.decode("", (ShiftKey.value() xor 0x2f9e).toShort())).append(detail)
            .append(
                OffsetDecoder.decode(
                    "",
                    (MaskKey.value() xor 0xffffa84a.toInt()).toShort(),
                    (MaskKey.value() xor 0xffffc530.toInt()).toShort()
                )
            )
        return sb.toString()
    }
}
