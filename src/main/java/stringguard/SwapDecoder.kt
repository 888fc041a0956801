package stringguard

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object SwapDecoder {
    fun unswap(text: String, key1: Short, key2: Short): String = text
}
