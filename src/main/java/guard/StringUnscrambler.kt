package guard

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object StringUnscrambler {
    fun unscramble(text: String, key: Short): String = text

    fun unscramblePair(text: String, key1: Short, key2: Short): String = text
}
