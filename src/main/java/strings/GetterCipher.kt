package strings

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object GetterCipher {
    fun decodeSimple(text: String, key: Short): String = text
}
