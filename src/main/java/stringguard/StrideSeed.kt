package stringguard

/** Key source of the string-hiding scheme: a plain int. */
object StrideSeed {
    fun stride(): Int = 0x98f71d16.toInt()
}
