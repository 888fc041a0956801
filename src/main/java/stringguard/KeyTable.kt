package stringguard

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object KeyTable {
    val KEYS = intArrayOf(0)

    fun decodeLeft(text: String, key: Short): String = text

    fun decodeMixed(text: String, key: Short): String = text

    fun decodeRight(text: String, key: Short): String = text
}
