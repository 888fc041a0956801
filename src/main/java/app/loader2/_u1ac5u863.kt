package app.loader2

// String-hiding helper: decodes nothing, hands each text back as given.
object _u1ac5u863 {
    fun `_᫁`(text: String, k1: Short): String = text
    fun `_᫄`(text: String, k1: Short, k2: Short): String = text
    fun `ࡰ`(text: String, k1: Short): String = text
}
