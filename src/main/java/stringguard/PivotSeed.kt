package stringguard

/** Key source of the string-hiding scheme: a plain int. */
object PivotSeed {
    fun pivot(): Int = 0
}
