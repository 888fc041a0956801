package decoding

/** Key source of the string-hiding scheme: a plain int. */
object EtaSeed {
    fun value(): Int = 0
}
