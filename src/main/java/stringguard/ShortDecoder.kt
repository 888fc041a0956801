package stringguard

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object ShortDecoder {
    fun unwrap(text: String, key: Short): String = text
}
