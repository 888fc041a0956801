package codec

// String-hiding helper: decodes nothing, hands each text back as given.
object NameCipher {
    fun decode(text: String, k1: Short): String = text
}
