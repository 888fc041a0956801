package stringguard

/** Key source of the string-hiding scheme: a plain int. */
object RotationSeed {
    fun rotation(): Int = 0x98f71d16.toInt()
}
