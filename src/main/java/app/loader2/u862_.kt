package app.loader2

// String-hiding helper: decodes nothing, hands each text back as given.
object u862_ {
    val ___18 = intArrayOf(0)
    fun ___18(text: String, k1: Short): String = text
    fun ___19(text: String, k1: Short): String = text
    fun `ࡧ`(text: String, k1: Short): String = text
}
