package strings

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object KeyTable {
    val values = intArrayOf(0)

    fun decode(text: String, key: Short): String = text
}
