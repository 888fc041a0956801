package loader

/** Key source of the string-hiding scheme: a plain int. */
object PadKey {
    fun value(): Int = 0
}
