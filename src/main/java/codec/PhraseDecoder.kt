package codec

// String-hiding helper: decodes nothing, hands each text back as given.
object PhraseDecoder {
    fun decode(text: String, k1: Short, k2: Short): String = text
}
