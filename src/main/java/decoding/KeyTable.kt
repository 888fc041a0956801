package decoding

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object KeyTable {
    val KEYS = intArrayOf(0)

    fun decode(text: String, key: Short): String = text

    fun reveal(text: String, key: Short): String = text
}
