package guard

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object StringDecoder {
    fun decode(text: String, key1: Short, key2: Short): String = text
}
