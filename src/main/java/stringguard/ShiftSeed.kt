package stringguard

/** Key source of the string-hiding scheme: a plain int. */
object ShiftSeed {
    fun shift(): Int = 0x98f71d16.toInt()
}
