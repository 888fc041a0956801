package app.encoding3

/** Text helpers: searches, tests, conversions; decodeText is a string-hiding helper and hands its text back. */
object TextBase {
    /** Index of [c] in [text] from [start], or -1; [mask] and [marker] are the defaults-call arguments and change nothing. */
    @JvmStatic
    fun indexOfChar(text: CharSequence, c: Char, start: Int, ignoreCase: Boolean, mask: Int, marker: Any?): Int =
        text.indexOf(c, start, ignoreCase)

    /** Whether [text] ends with [suffix]; [mask] and [marker] as in indexOfChar. */
    @JvmStatic
    fun matchesText(text: String, suffix: String, ignoreCase: Boolean, mask: Int, marker: Any?): Boolean =
        text.endsWith(suffix, ignoreCase)

    /** The UTF-8 text of [bytes]. */
    @JvmStatic
    fun fromBytes(bytes: ByteArray): String = bytes.decodeToString()

    @JvmStatic
    fun decodeText(text: String, key: Short): String = text

    /** A version name such as "16.4" as a number, or null when it is none. */
    @JvmStatic
    fun parseVersion(text: String): Float? = text.toFloatOrNull()

    @JvmStatic
    fun toIntOrNull(text: String): Int? = text.toIntOrNull()
}
