package app.types

/** The single "done, no value" result. */
object UnitResult {
    @JvmField
    val VALUE: Unit = Unit

    @JvmField
    val success: Unit = Unit
}
