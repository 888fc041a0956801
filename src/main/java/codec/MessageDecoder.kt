package codec

// String-hiding helper: decodes nothing, hands each text back as given.
object MessageDecoder {
    fun decode(text: String, k1: Short, k2: Short): String = text
    fun restore(text: String, k1: Short): String = text
    fun reveal(text: String, k1: Short): String = text
}
