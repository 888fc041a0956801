package cipher

// String-hiding helper: decodes nothing, hands each text back as given.
object WordDecoder {
    fun decode(text: String, k1: Short): String = text
}
