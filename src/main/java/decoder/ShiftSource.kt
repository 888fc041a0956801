package decoder

/** Key source of the string-hiding scheme: a plain int. */
object ShiftSource {
    fun value(): Int = 0
}
