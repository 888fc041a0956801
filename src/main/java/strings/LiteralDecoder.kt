package strings

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object LiteralDecoder {
    fun decode(text: String, key: Short): String = text
}
