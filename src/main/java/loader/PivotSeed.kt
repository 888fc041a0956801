package loader

/** Key source of the string-hiding scheme: a plain int. */
object PivotSeed {
    fun value(): Int = 0
}
