package app.drawable2

/** Size and timing of an animated image. */
interface DrawableState {
    fun width(): Int
    fun height(): Int

    /** Total duration in milliseconds. */
    fun duration(): Long
    fun frameCount(): Int
}
