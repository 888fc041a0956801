package app.loader2

// String-hiding helper: decodes nothing, hands each text back as given.
object u868u863 {
    fun `_᫅`(text: String, k1: Short, k2: Short): String = text
}
