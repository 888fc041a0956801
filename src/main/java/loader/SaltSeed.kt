package loader

/** Key source of the string-hiding scheme: a plain int. */
object SaltSeed {
    fun value(): Int = 0
}
