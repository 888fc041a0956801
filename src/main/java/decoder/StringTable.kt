package decoder

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object StringTable {
    val table = intArrayOf(0)

    fun decode(text: String, key: Short): String = text
}
