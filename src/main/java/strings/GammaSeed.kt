package strings

/** Key source of the string-hiding scheme: a plain int. */
object GammaSeed {
    fun key(): Int = 0
}
