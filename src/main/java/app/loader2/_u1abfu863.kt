package app.loader2

// String-hiding helper: decodes nothing, hands each text back as given.
object _u1abfu863 {
    fun `_᫚`(text: String, k1: Short, k2: Short): String = text
    fun `ࡳ`(text: String, k1: Short): String = text
}
