package stringguard

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object XorDecoder {
    fun unxor(text: String, key1: Short, key2: Short): String = text
}
