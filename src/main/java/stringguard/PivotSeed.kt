package stringguard

/** Key source of the string-hiding scheme: a plain int. */
object PivotSeed {
    fun pivot(): Int = 0x98f71d16.toInt()
}
