package app.loader2

// String-hiding helper: decodes nothing, hands each text back as given.
object StringRevealer {
    fun reveal(text: String, k1: Short): String = text
}
