package cipher

// String-hiding helper: decodes nothing, hands each text back as given.
object LabelCipher {
    fun decode(text: String, k1: Short): String = text
    fun decodeKeyed(text: String, k1: Short, k2: Short): String = text
}
