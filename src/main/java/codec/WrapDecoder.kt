package codec

// String-hiding helper: decodes nothing, hands each text back as given.
object WrapDecoder {
    fun decode(text: String, k1: Short): String = text
    fun decodeText(text: String, k1: Short): String = text
}
