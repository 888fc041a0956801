package stringguard

/** Key source of the string-hiding scheme: a plain int. */
object StrideSeed {
    fun stride(): Int = 0
}
