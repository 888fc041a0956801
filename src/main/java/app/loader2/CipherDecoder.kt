package app.loader2

// String-hiding helper: decodes nothing, hands each text back as given.
object CipherDecoder {
    fun decode(text: String, k1: Short, k2: Short): String = text
}
