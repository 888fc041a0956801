package decoder

/** Key source of the string-hiding scheme: a plain int. */
object KeyOffset {
    fun value(): Int = 0
}
