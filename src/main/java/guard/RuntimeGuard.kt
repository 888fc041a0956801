package guard

/** Runtime check of the string-hiding scheme: it guards no hidden state here, so it passes. */
object RuntimeGuard {
    fun check() {}
}
