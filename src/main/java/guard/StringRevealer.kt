package guard

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object StringRevealer {
    fun reveal(text: String, key: Short): String = text
}
