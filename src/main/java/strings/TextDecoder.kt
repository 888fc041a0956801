package strings

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object TextDecoder {
    fun decode(text: String, key: Short): String = text

    fun decode(text: String, key1: Short, key2: Short): String = text

    fun reveal(text: String, key1: Short, key2: Short): String = text

    fun unmask(text: String, key: Short): String = text
}
