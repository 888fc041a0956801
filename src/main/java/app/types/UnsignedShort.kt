/*
 * Wraps a raw Short and treats it as an unsigned 16-bit number for ordering and printing. The
 * instance methods hand the stored Short to the companion's static helpers, so equality and
 * hashing work on the raw bits directly.
 */
package app.types

class UnsignedShort(val value: Short) : Comparable<UnsignedShort> {
    // Compares both values as unsigned 16-bit numbers
    override operator fun compareTo(other: UnsignedShort): Int {
        // Masking drops sign extension: raw -1 becomes 65535, so it sorts above 1.
        val ai: Int = value.toInt() and 65535
        val bi: Int = other.value.toInt() and 65535
        return ai.compareTo(bi)
    }

    override fun equals(other: Any?): Boolean {
        return vals(value, other)
    }

    override fun hashCode(): Int {
        return hash(value)
    }

    override fun toString(): String {
        return Companion.to(value)
    }

    companion object {
        @JvmStatic
        fun box(`val`: Short): UnsignedShort {
            return UnsignedShort(`val`)
        }

        @JvmStatic
        fun unbox(`val`: Short): Short {
            return `val`
        }

        @JvmStatic
        fun vals(`val`: Short, o: Any?): Boolean {
            if (o !is UnsignedShort) return false
            return `val` == o.value
        }

        @JvmStatic
        fun hash(`val`: Short): Int {
            // Equal wrappers hold equal raw shorts, so they always get equal hashes.
            return `val`.toInt()
        }

        @JvmStatic
        fun to(`val`: Short): String {
            return java.lang.Integer.toString(`val`.toInt() and 65535)
        }
    }
}
