package stringguard

/** Key source of the string-hiding scheme: a plain int. */
object OffsetSeed {
    fun offset(): Int = 0x98f71d16.toInt()
}
