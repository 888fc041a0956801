package decoder

/** Key source of the string-hiding scheme: a plain int. */
object KeyPad {
    fun value(): Int = 0x98f71d16.toInt()
}
