package decoding

/** Key source of the string-hiding scheme: a plain int. */
object AlphaSeed {
    fun value(): Int = 0
}
