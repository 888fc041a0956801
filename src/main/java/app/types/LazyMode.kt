package app.types

/** How a [Lazies.lazy] value guards its first computation. */
enum class LazyMode(val threadSafety: LazyThreadSafetyMode) {
    DEFAULT(LazyThreadSafetyMode.SYNCHRONIZED)
}
