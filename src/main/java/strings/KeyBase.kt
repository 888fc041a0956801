package strings

/** Key source of the string-hiding scheme: a plain int. */
object KeyBase {
    fun get(): Int = 0
}
