package cipher

// String-hiding helper: decodes nothing, hands each text back as given.
object StringRestorer {
    fun decode(text: String, k1: Short): String = text
    fun decodePair(text: String, k1: Short, k2: Short): String = text
}
