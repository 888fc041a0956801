package decoding

/** Key source of the string-hiding scheme: a plain int. */
object EpsilonSeed {
    fun value(): Int = 0
}
