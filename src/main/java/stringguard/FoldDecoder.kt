package stringguard

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object FoldDecoder {
    fun unfold(text: String, key: Short): String = text

    fun unfoldPair(text: String, key1: Short, key2: Short): String = text
}
