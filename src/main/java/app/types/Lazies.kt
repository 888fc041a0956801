package app.types

/** The app's lazy-value factory: [lazy] with a [LazyMode], [of] with the default (synchronized) mode. */
object Lazies {
    @JvmStatic
    fun <T> lazy(mode: LazyMode, initializer: () -> T): Lazy<T> = kotlin.lazy(mode.threadSafety, initializer)

    @JvmStatic
    fun <T> of(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)
}
