package loader

/** Key source of the string-hiding scheme: a plain int. */
object Counter {
    fun nextRandomInt(): Int = 0x98f71d16.toInt()
}
