package strings

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object AccessorCipher {
    fun decodeSimple(text: String, key: Short): String = text
}
