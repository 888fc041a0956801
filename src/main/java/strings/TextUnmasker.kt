package strings

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object TextUnmasker {
    fun unmask(text: String, key: Short): String = text
}
