package guard

/** Key source of the string-hiding scheme: a plain int. */
object KeyBase {
    fun value(): Int = 0
}
