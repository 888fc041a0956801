package loader

/** Key source of the string-hiding scheme: a plain int. */
object MaskKey {
    fun value(): Int = 0
}
