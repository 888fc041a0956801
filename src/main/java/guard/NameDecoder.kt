package guard

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object NameDecoder {
    fun decode(text: String, key: Short): String = text
}
