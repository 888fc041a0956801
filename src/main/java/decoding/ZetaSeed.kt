package decoding

/** Key source of the string-hiding scheme: a plain int. */
object ZetaSeed {
    fun value(): Int = 0
}
