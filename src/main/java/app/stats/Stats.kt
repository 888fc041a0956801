package app.stats

/** Helpers for in-place and aggregate operations on int arrays. */
class Stats {

    /** Replaces every value below 11 with 100, in place. */
    fun clampSmallValues(values: IntArray) {
        var i = 0
        while (i < values.size) {
            if (values[i] < 11) {
                values[i] = 100
            }
            i++
        }
    }

    /** Exclusive prefix sums: out[i] is the sum of all values before index i. */
    fun prefixSums(values: IntArray): IntArray {
        val out = IntArray(values.size)
        var acc = 0
        for (i in values.indices) {
            out[i] = acc
            acc += values[i]
        }
        return out
    }

    fun sum(values: IntArray): Int {
        var total = 0
        for (v in values) {
            total += v
        }
        return total
    }

    companion object
}
