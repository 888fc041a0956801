package strings

/** Key source of the string-hiding scheme: a plain int. */
object KeyOffset {
    fun get(): Int = 0
}
