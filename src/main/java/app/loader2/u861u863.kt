package app.loader2

// String-hiding helper: decodes nothing, hands each text back as given.
object u861u863 {
    fun ___21(text: String, k1: Short, k2: Short): String = text
    fun `ࡪ`(text: String, k1: Short): String = text
}
