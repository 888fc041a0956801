package app.uuid

import app.cipher.CharDecoder
import app.loader2.CipherTable
import app.cipher.DoubleKeyDecoder
import app.loader2.MersenneRandom
import app.loader2.SeedTable
import app.loader2.StringCharReader
import app.encoding3.HexParser

internal object UuidTextUtil {
  fun truncateTo(uuidStr: String, maxLen: Int): String {
    return truncate(uuidStr, maxLen)
  }

  /**
   * Verifies that the UUID string contains a dash at the specified position.
   *
   * This is used when parsing the canonical UUID representation where hyphens
   * separate the fixed-length hexadecimal groups.
   */
  fun requireDashAt(uuidStr: String, index: Int) {
    if (uuidStr[index] == '-') {
      return
    }

    val sb = StringBuilder()
    val b4 = (MersenneRandom.nextRandomInt() xor 0x25E5).toShort()
    val codes = IntArray("".length)
    val reader = StringCharReader("")
    var count = 0
    while (reader.hasNext()) {
      val code = reader.nextChar()
      val decoder = CharDecoder.forCode(code)
      codes[count] = decoder.charFor(b4 + b4 + count + decoder.valueOf(code))
      count++
    }
    sb.append(String(codes, 0, count))
    sb.append(index)

    val msg =
      sb.append(
        DoubleKeyDecoder.decode(
          "",
          (SeedTable.seedHash() xor 0x2B66).toShort(),
          (SeedTable.seedHash() xor 0x0F2C).toShort()
        )
      ).append(uuidStr[index])
        .append('\'').toString()
    throw IllegalArgumentException(msg)
  }

  /**
   * Writes the bytes of [l] from index [i1] until [i2] (most significant byte
   * first) into [bs] as two hexadecimal characters each, starting at [i].
   */
  fun writeBytes(
    l: Long,
    bs: ByteArray,
    i: Int,
    i1: Int,
    i2: Int
  ) {
    var bytePos = i

    for (byteIdx in 7 - i1 downTo 8 - i2) {
      val b = ((l ushr (byteIdx shl 3)) and 0xFFL).toInt()
      val hex = HexParser.hexTable()[b]
      bs[bytePos++] = (hex ushr 8).toByte()
      bs[bytePos++] = hex.toByte()
    }
  }

  /**
   * Returns the string unchanged when it fits into [targetLen] characters,
   * otherwise its first [targetLen] characters followed by a fixed suffix.
   */
  fun truncate(
    uuidStr: String,
    targetLen: Int
  ): String = when {
    uuidStr.length <= targetLen -> uuidStr
    else -> buildString {
      val head = uuidStr.substring(0, targetLen)
      append(head)
      val b4 = (SeedTable.seedHash() xor 0x238C).toShort()
      val b5 = (SeedTable.seedHash() xor 0x72D2).toShort()
      val codes = IntArray("".length)
      val reader = StringCharReader("")
      var idx = 0
      while (reader.hasNext()) {
        val code = reader.nextChar()
        val decoder = CharDecoder.forCode(code)
        codes[idx] = decoder.charFor(
          decoder.valueOf(code) - (
            CipherTable.table[idx % CipherTable.table.size] xor (idx * b5 + b4)
            )
        )
        idx++
      }
      append(String(codes, 0, idx))
    }
  }

  fun parseCompactUuid(s: String): Uuid {
    val h1 = HexParser.hexToLong(s, 0, 16)
    val h2 = HexParser.hexToLong(s, 16, 32)
    return Uuid.create(h1, h2)
  }

  fun parseCanonicalUuid(s: String): Uuid {
    val p1 = HexParser.hexToLong(s, 0, 8)
    requireDashAt(s, 8)
    val p2 = HexParser.hexToLong(s, 9, 13)
    requireDashAt(s, 13)
    val p3 = HexParser.hexToLong(s, 14, 18)
    requireDashAt(s, 18)
    val p4 = HexParser.hexToLong(s, 19, 23)
    requireDashAt(s, 23)
    val p5 = HexParser.hexToLong(s, 24, 36)

    val msb = (p1 shl 32) or (p2 shl 16) or p3
    val lsb = (p4 shl 48) or p5

    return Uuid.create(msb, lsb)
  }
}
