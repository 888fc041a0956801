package strings

/** Key source of the string-hiding scheme: a plain int. */
object EpsilonSeed {
    fun key(): Int = 0
}
