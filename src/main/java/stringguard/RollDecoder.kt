package stringguard

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object RollDecoder {
    fun unroll(text: String, key: Short): String = text
}
