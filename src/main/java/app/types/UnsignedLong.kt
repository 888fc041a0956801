package app.types

/** Unsigned 64-bit values kept in their raw bits. */
object UnsignedLong {
    @JvmStatic
    fun fromBits(bits: Long): Long = bits
}
