package app.loader2

// String-hiding helper: decodes nothing, hands each text back as given.
object _u1ad8u863 {
    fun `_᫔`(text: String, k1: Short): String = text
}
