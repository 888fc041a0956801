package codec

// String-hiding helper: decodes nothing, hands each text back as given.
object SpinDecoder {
    val TABLE = intArrayOf(0)
    fun decodeAction(text: String, k1: Short): String = text
    fun decodeClassName(text: String, k1: Short): String = text
    fun decodeKey(text: String, k1: Short): String = text
}
