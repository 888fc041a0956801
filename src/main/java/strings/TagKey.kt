package strings

/** Key source of the string-hiding scheme: a plain int. */
object TagKey {
    fun seed(): Int = 0
}
