package app.types

/** A pair of two values. */
data class Pair2<out A, out B>(@JvmField val first: A, @JvmField val second: B)
