package stringguard

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object PairDecoder {
    fun unpack(text: String, key1: Short, key2: Short): String = text
}
