package app.encoding3

/** Hexadecimal reading and writing. */
object HexParser {
    private val TABLE = IntArray(256) { b ->
        val digits = "0123456789abcdef"
        (digits[b ushr 4].code shl 8) or digits[b and 0xf].code
    }

    /** For each byte value, its two lowercase hex digits: the first in bits 8..15, the second in bits 0..7. */
    @JvmStatic
    fun hexTable(): IntArray = TABLE

    /** The value of the hex digits text[start until end]; throws NumberFormatException on any other character. */
    @JvmStatic
    fun hexToLong(text: String, start: Int, end: Int): Long {
        var value = 0L
        for (i in start until end) {
            val digit = Character.digit(text[i], 16)
            if (digit < 0) throw NumberFormatException("Expected a hexadecimal digit at index $i: '${text[i]}'")
            value = (value shl 4) or digit.toLong()
        }
        return value
    }
}
