package app.loader2

// String-hiding helper: decodes nothing, hands each text back as given.
object _u1acau863 {
    fun `_ᪿ`(text: String, k1: Short): String = text
}
