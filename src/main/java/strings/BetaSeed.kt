package strings

/** Key source of the string-hiding scheme: a plain int. */
object BetaSeed {
    fun key(): Int = 0x98f71d16.toInt()
}
