package guard

/** Key table of the string-hiding scheme: plain ints. */
object KeyTable {
    val KEYS = intArrayOf(0)

    fun key(): Int = 0x98f71d16.toInt()
}
