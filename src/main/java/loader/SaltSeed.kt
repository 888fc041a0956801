package loader

/** Key source of the string-hiding scheme: a plain int. */
object SaltSeed {
    fun value(): Int = 0x98f71d16.toInt()
}
