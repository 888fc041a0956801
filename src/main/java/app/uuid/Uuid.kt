package app.uuid

import app.cipher.CharDecoder
import app.loader2.MersenneRandom
import app.cipher.SingleKeyDecoder
import app.loader2.StringCharReader
import app.encoding3.TextBase
import app.types.UnsignedLong
import java.io.Serializable

class Uuid private constructor(
  @JvmField val mostSigBits: Long,
  @JvmField val leastSigBits: Long
) : Comparable<Uuid>, Serializable {

  override fun compareTo(other: Uuid): Int = compareWith(other)

  /**
   * Compares this UUID against another UUID.
   *
   * The comparison first evaluates the most-significant 64 bits using unsigned
   * numeric ordering. If those values are equal, the least-significant 64 bits
   * are then compared using the same unsigned ordering.
   */
  fun compareWith(other: Uuid): Int {
    if (mostSigBits != other.mostSigBits) {
      return java.lang.Long.compareUnsigned(
        UnsignedLong.fromBits(mostSigBits),
        UnsignedLong.fromBits(other.mostSigBits)
      )
    }
    return java.lang.Long.compareUnsigned(
      UnsignedLong.fromBits(leastSigBits),
      UnsignedLong.fromBits(other.leastSigBits)
    )
  }

  /**
   * Compares this UUID to another object for equality.
   *
   * Two UUID instances are equal when they refer to the same object instance,
   * or when both have the same most-significant and least-significant 64-bit
   * values.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is Uuid) {
      return false
    }
    return mostSigBits == other.mostSigBits && leastSigBits == other.leastSigBits
  }

  /**
   * Computes the hash code for this UUID instance.
   *
   * The hash value is derived from the XOR of the most-significant and
   * least-significant 64-bit values.
   */
  override fun hashCode(): Int {
    return java.lang.Long.hashCode(mostSigBits xor leastSigBits)
  }

  /**
   * Returns the canonical string representation of this UUID value.
   */
  override fun toString(): String = formatCanonical()

  /**
   * Formats this UUID using its canonical textual representation.
   *
   * Both 64-bit halves are emitted as hexadecimal bytes, most significant
   * byte first, with dashes at positions 8, 13, 18 and 23.
   */
  fun formatCanonical(): String {
    val bs = ByteArray(36)
    UuidCodec.writeBits(mostSigBits, bs, 0, 0, 4)
    bs[8] = '-'.code.toByte()
    UuidCodec.writeBits(mostSigBits, bs, 9, 4, 6)
    bs[13] = '-'.code.toByte()
    UuidCodec.writeBits(mostSigBits, bs, 14, 6, 8)
    bs[18] = '-'.code.toByte()
    UuidCodec.writeBits(leastSigBits, bs, 19, 0, 2)
    bs[23] = '-'.code.toByte()
    UuidCodec.writeBits(leastSigBits, bs, 24, 2, 8)
    return TextBase.fromBytes(bs)
  }

  companion object UuidFactory {
    private val NIL: Uuid = Uuid(0L, 0L)

    /**
     * Creates a UUID instance from the given 64-bit halves.
     *
     * If both values are zero, this method returns the reusable NIL UUID
     * instance. Otherwise, a new UUID is created from the provided values.
     */
    fun create(l: Long, l1: Long): Uuid {
      return if (l == 0L && l1 == 0L) nilUuid() else Uuid(l, l1)
    }

    /**
     * Returns the shared NIL UUID instance.
     */
    fun nilUuid(): Uuid {
      return NIL
    }

    /**
     * Parses a UUID from a textual representation.
     *
     * - 32 characters are treated as the compact hexadecimal form.
     * - 36 characters are treated as the canonical dash-separated form.
     * - any other length raises an IllegalArgumentException.
     */
    fun fromString(s: String): Uuid {
      val length = s.length

      return when {
        length == 32 -> {
          UuidCodec.parseCompact(s)
        }

        length == 36 -> {
          UuidCodec.parseCanonical(s)
        }

        else -> {
          val builder = StringBuilder()
            .append(SingleKeyDecoder.decode("", (MersenneRandom.nextRandomInt() xor 0x6ECD).toShort()))
            .append(UuidTextUtil.truncateTo(s, 64))
          val b6 = (MersenneRandom.nextRandomInt() xor 0x636D).toShort()
          val codes = IntArray("".length)
          val reader = StringCharReader("")
          var count = 0
          while (reader.hasNext()) {
            val code = reader.nextChar()
            val decoder = CharDecoder.forCode(code)
            codes[count] = decoder.charFor(decoder.valueOf(code) - (b6 + count))
            count++
          }
          throw IllegalArgumentException(
            builder.append(String(codes, 0, count)).append(s.length).toString()
          )
        }
      }
    }
  }
}
