package app.loader2

// String-hiding helper: decodes nothing, hands each text back as given.
object PayloadLabelDecoder {
    fun decode(text: String, k1: Short): String = text
}
