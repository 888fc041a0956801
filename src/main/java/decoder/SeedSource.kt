package decoder

/** Key source of the string-hiding scheme: a plain int. */
object SeedSource {
    fun value(): Int = 0
}
