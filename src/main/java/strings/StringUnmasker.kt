package strings

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object StringUnmasker {
    fun unmask(text: String, key1: Short, key2: Short): String = text
}
