/*
 * Passes UUID parsing and hex byte writing on to UuidTextUtil, leaving arguments and results
 * unchanged.
 */
package app.uuid

internal object UuidCodec {
  fun parseCanonical(s: String): Uuid = UuidTextUtil.parseCanonicalUuid(s)

  fun parseCompact(s: String): Uuid = UuidTextUtil.parseCompactUuid(s)

  fun writeBits(l: Long, bs: ByteArray, i: Int, i1: Int, i2: Int) {
    UuidTextUtil.writeBytes(l, bs, i, i1, i2)
  }
}
