package app.loader2

// String-hiding helper: decodes nothing, hands each text back as given.
object _u1ad4u863 {
    fun `ࡡ`(text: String, k1: Short, k2: Short): String = text
}
