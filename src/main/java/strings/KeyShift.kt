package strings

/** Key source of the string-hiding scheme: a plain int. */
object KeyShift {
    fun get(): Int = 0
}
