package decoder

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object DualKeyCodec {
    fun decode(text: String, key1: Short, key2: Short): String = text
}
