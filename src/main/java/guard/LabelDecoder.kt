package guard

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object LabelDecoder {
    fun decode(text: String, key: Short): String = text
}
