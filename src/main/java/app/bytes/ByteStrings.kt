/*
 * Converts a String to bytes using a charset whose name is built at runtime from KeySeed and
 * KeyTable, and compares byte arrays against a prefix at a given offset.
 */
package app.bytes

import app.loader2.CharTransform
import codec.KeySeed
import codec.KeyTable
import app.loader2.StringCharReader

object ByteStrings {

  @JvmStatic
  fun String.toByteArray(): ByteArray {
    // Decoded at runtime
    val seed = (KeySeed.value() xor 0xffffb135.toInt()).toShort()
    val codes = IntArray("".length)
    val reader = StringCharReader("")
    var count = 0
    while (reader.hasNext()) {
      val codePoint = reader.next()
      val transform = CharTransform.of(codePoint)
      val shift = transform.decode(codePoint)
      // Each code comes from the key entry at count modulo the table size, XORed with twice the
      // seed plus count, plus the shift of the source code point.
      codes[count] = transform.encode((KeyTable.keys[count % KeyTable.keys.size].toInt() xor (seed + seed + count)) + shift)
      count++
    }
    val charset = charset(String(codes, 0, count))
    return (this as java.lang.String).getBytes(charset)
  }

  @JvmStatic
  fun prefixEquals(
    text: ByteArray,
    prefix: ByteArray,
    off: Int,
  ): Boolean {
    // This bound keeps every index inside text: for a text of size 4, a prefix of size 3 and
    // offset 2, 5 > 4 returns false. An empty prefix matches at any offset up to text.size.
    if (off + prefix.size > text.size) return false
    for (i in prefix.indices) {
      if (text[off + i] != prefix[i]) return false
    }
    return true
  }

  @JvmStatic
  fun prefixStartsWith(
    text: ByteArray,
    prefix: ByteArray,
  ): Boolean = prefixEquals(text, prefix, 0)
}
