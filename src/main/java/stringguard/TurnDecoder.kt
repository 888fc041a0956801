package stringguard

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object TurnDecoder {
    fun unturn(text: String, key: Short): String = text
}
