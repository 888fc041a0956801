package decoder

/** Key source of the string-hiding scheme: a plain int. */
object KeyPad {
    fun value(): Int = 0
}
