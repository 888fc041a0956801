package guard

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object TokenDecoder {
    fun decode(text: String, key: Short): String = text

    fun decodePair(text: String, key1: Short, key2: Short): String = text
}
