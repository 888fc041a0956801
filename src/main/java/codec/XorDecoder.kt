package codec

// String-hiding helper: decodes nothing, hands each text back as given.
object XorDecoder {
    fun decode(text: String, k1: Short, k2: Short): String = text
    fun decodeClassName(text: String, k1: Short): String = text
}
