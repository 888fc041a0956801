package app.types

/** Builds [Pair2] values; [create] is the same as [of]. */
object PairFactory {
    @JvmStatic
    fun <A, B> of(first: A, second: B): Pair2<A, B> = Pair2(first, second)

    @JvmStatic
    fun <A, B> create(first: A, second: B): Pair2<A, B> = Pair2(first, second)
}
