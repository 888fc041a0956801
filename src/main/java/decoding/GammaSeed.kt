package decoding

/** Key source of the string-hiding scheme: a plain int. */
object GammaSeed {
    fun value(): Int = 0
}
