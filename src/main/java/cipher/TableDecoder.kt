package cipher

// String-hiding helper: decodes nothing, hands each text back as given.
object TableDecoder {
    val TABLE = intArrayOf(0)
    fun decode(text: String, k1: Short): String = text
}
