package decoder

/** Key source of the string-hiding scheme: a plain int. */
object KeyMask {
    fun value(): Int = 0
}
