package decoding

/** Key source of the string-hiding scheme: a plain int. */
object PrefixKey {
    fun get(): Int = 0x98f71d16.toInt()
}
