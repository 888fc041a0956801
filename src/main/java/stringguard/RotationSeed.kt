package stringguard

/** Key source of the string-hiding scheme: a plain int. */
object RotationSeed {
    fun rotation(): Int = 0
}
