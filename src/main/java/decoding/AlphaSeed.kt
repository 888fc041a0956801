package decoding

/** Key source of the string-hiding scheme: a plain int. */
object AlphaSeed {
    fun value(): Int = 0x98f71d16.toInt()
}
