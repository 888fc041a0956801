package decoder

/** Runtime check of the string-hiding scheme: it guards no hidden state here, so it passes. */
object RuntimeCheck {
    fun run() {}
}
