package app.loader2

// String-hiding helper: decodes nothing, hands each text back as given.
object _u863 {
    fun `_ᫌ`(text: String, k1: Short): String = text
}
