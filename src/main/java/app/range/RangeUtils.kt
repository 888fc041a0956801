package app.range

import kotlin.random.Random

/** Range and bound helpers over ints, longs and floats. */
object RangeUtils {
    /** 0, 1, ... [to] - 1 from [from]. */
    @JvmStatic
    fun until(from: Int, to: Int): IntRange = from until to

    /** [from] to [to], both included. */
    @JvmStatic
    fun range(from: Int, to: Int): IntRange = from..to

    @JvmStatic
    fun atLeast(value: Float, minimum: Float): Float = value.coerceAtLeast(minimum)

    @JvmStatic
    fun clamp(value: Int, minimum: Int, maximum: Int): Int = value.coerceIn(minimum, maximum)

    @JvmStatic
    fun coerceIn(value: Int, minimum: Int, maximum: Int): Int = value.coerceIn(minimum, maximum)

    @JvmStatic
    fun coerceAtLeast(value: Long, minimum: Long): Long = value.coerceAtLeast(minimum)

    @JvmStatic
    fun coerceAtMost(value: Int, maximum: Int): Int = value.coerceAtMost(maximum)

    @JvmStatic
    fun coerceAtMost(value: Long, maximum: Long): Long = value.coerceAtMost(maximum)

    /** [value], but no more than [maximum]. */
    @JvmStatic
    fun limit(value: Long, maximum: Long): Long = value.coerceAtMost(maximum)

    @JvmStatic
    fun maxInt(a: Int, b: Int): Int = maxOf(a, b)

    @JvmStatic
    fun maxFloat(a: Float, b: Float): Float = maxOf(a, b)

    @JvmStatic
    fun minFloat(a: Float, b: Float): Float = minOf(a, b)

    @JvmStatic
    fun multiply(a: Int, b: Int): Int = a * b

    /** A random time within [range]. */
    @JvmStatic
    fun pick(range: TimeRange, random: Random): Long = range.random(random)
}
