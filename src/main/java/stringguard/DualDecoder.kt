package stringguard

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object DualDecoder {
    fun decodeDual(text: String, key1: Short, key2: Short): String = text

    fun decodeSingle(text: String, key: Short): String = text
}
