package guard

/** Key source of the string-hiding scheme: a plain int. */
object KeySalt {
    fun value(): Int = 0
}
