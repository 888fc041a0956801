package stringguard

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object TextDecoder {
    fun decodeWithKey(text: String, key: Short): String = text

    fun decodeWithPair(text: String, key1: Short, key2: Short): String = text

    fun decodeWithShift(text: String, key: Short): String = text
}
