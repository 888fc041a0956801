package decoder

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object SingleKeyDecoder {
    fun decode(text: String, key: Short): String = text
}
