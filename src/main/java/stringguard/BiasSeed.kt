package stringguard

/** Key source of the string-hiding scheme: a plain int. */
object BiasSeed {
    fun bias(): Int = 0
}
