package loader

/** Key source of the string-hiding scheme: a plain int. */
object MixSource {
    fun nextInt(): Int = 0x98f71d16.toInt()
}
