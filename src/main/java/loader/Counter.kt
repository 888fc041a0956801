package loader

/** Key source of the string-hiding scheme: a plain int. */
object Counter {
    fun nextRandomInt(): Int = 0
}
