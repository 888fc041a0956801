package loader

/** Key source of the string-hiding scheme: a plain int. */
object MixSource {
    fun nextInt(): Int = 0
}
