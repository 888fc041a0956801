package stringguard

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object SkipDecoder {
    fun unskip(text: String, key1: Short, key2: Short): String = text
}
