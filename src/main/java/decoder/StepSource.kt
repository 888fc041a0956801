package decoder

/** Key source of the string-hiding scheme: a plain int. */
object StepSource {
    fun value(): Int = 0
}
