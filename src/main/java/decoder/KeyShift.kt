package decoder

/** Key source of the string-hiding scheme: a plain int. */
object KeyShift {
    fun value(): Int = 0
}
