/*
 * Maps a resource name to an integer id. It switches on the name's hash code, then compares the
 * full name with a string rebuilt for that branch, so a matching hash alone never yields an id.
 * Most branches rebuild the string inline: they take a 16-bit key from a seed source, walk the
 * code points with CharCursor, and shift each one through CharTransform by an amount that mixes
 * the key with the position. Two branches hand the rebuilding to StringDecoder or DualKeyDecoder
 * instead.
 */
package app.util3

import app.loader2.CharCursor
import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.DualKeyDecoder
import app.loader2.RandomSource
import app.loader2.SeedGenerator
import app.loader2.SeedMixer
import app.loader2.SeedRandom
import app.loader2.SeedSource
import app.loader2.SeedStore
import app.loader2.SeedTable
import app.loader2.StringDecoder
import app.loader2.TextDecoder

abstract class ResourceLookup {
    companion object {
        // Matches on the hash first, then on the decoded name; unknown names give -1.
        fun resourceIdFor(resourceName: String): Int = when (resourceName.hashCode()) {
            -2019521709 -> {
                // The seed is xored with a per-branch constant and cut to its low 16 bits, which
                // gives a signed key; adding the Int count later widens the sum to Int.
                val key = (SeedTable.seed() xor 0x3fbe).toShort()
                // The array is sized by the source's character count, which caps the code point
                // count, since a surrogate pair yields one code point; count marks how much of the
                // array was filled.
                val codePoints = IntArray("".length)
                val cursor = CharCursor("")
                var count = 0
                while (cursor.hasNext()) {
                    val codePoint = cursor.next()
                    val transform = CharTransform.of(codePoint)
                    val code = transform.toCode(codePoint)
                    // This branch adds rather than subtracts. A table entry, cycling by count
                    // modulo the table size, is xored with twice the key plus the position; with 4
                    // entries, position 5 uses entry 1.
                    codePoints[count] = transform.fromCode(
                        (CipherTable.keys[count % CipherTable.keys.size] xor (key + key + count)) + code
                    )
                    count++
                }
                // Only an exact match returns this id; another name with the same hash gets -1.
                if (resourceName == String(codePoints, 0, count)) 2131231020 else -1
            }
            -1566462006 -> {
                val key = (SeedRandom.seed() xor 0xffff83bc.toInt()).toShort()
                val codePoints = IntArray("".length)
                val cursor = CharCursor("")
                var count = 0
                while (cursor.hasNext()) {
                    val codePoint = cursor.next()
                    val transform = CharTransform.of(codePoint)
                    codePoints[count] = transform.fromCode(transform.toCode(codePoint) - (key + count))
                    count++
                }
                if (resourceName == String(codePoints, 0, count)) 2131230869 else -1
            }
            -1082904230 -> {
                val key = (SeedGenerator.seed() xor 0x60f0).toShort()
                val codePoints = IntArray("".length)
                val cursor = CharCursor("")
                var count = 0
                while (cursor.hasNext()) {
                    val codePoint = cursor.next()
                    val transform = CharTransform.of(codePoint)
                    // The key is xored with the position instead of added to it, so key 6 at
                    // position 3 subtracts 5 rather than 9.
                    codePoints[count] = transform.fromCode(transform.toCode(codePoint) - (key.toInt() xor count))
                    count++
                }
                if (resourceName == String(codePoints, 0, count)) 2131231024 else -1
            }
            -1082903598 -> {
                val key = (RandomSource.seed() xor 0x66eb).toShort()
                // A second seed read gives a step that scales the position; with step 2 and key 1,
                // position 3 subtracts 6 xor 1 = 7.
                val step = (RandomSource.seed() xor 0x1388).toShort()
                val codePoints = IntArray("".length)
                val cursor = CharCursor("")
                var count = 0
                while (cursor.hasNext()) {
                    val codePoint = cursor.next()
                    val transform = CharTransform.of(codePoint)
                    codePoints[count] = transform.fromCode(
                        transform.toCode(codePoint) - ((count * step) xor key.toInt())
                    )
                    count++
                }
                if (resourceName == String(codePoints, 0, count)) 2131231025 else -1
            }
            -1039745817 ->
                if (resourceName == StringDecoder.decode("", (SeedStore.seed() xor 0x4df6).toShort())) 2131230996 else -1
            -21437972 ->
                if (resourceName == DualKeyDecoder.decode(
                        "",
                        (SeedStore.seed() xor 0x26a4).toShort(),
                        (SeedStore.seed() xor 0x7ac6).toShort()
                    )
                ) 2131230867 else -1
            789581916 -> {
                val key = (SeedMixer.seed() xor 0xffffe33d.toInt()).toShort()
                val codePoints = IntArray("".length)
                val cursor = CharCursor("")
                var count = 0
                while (cursor.hasNext()) {
                    val codePoint = cursor.next()
                    val transform = CharTransform.of(codePoint)
                    // The key counts twice, so key 3 at position 1 subtracts 7.
                    codePoints[count] = transform.fromCode(transform.toCode(codePoint) - (key + key + count))
                    count++
                }
                if (resourceName == String(codePoints, 0, count)) 2131231022 else -1
            }
            1627633717 -> {
                val key = (SeedTable.seed() xor 0x1385).toShort()
                val offset = (SeedTable.seed() xor 0x111).toShort()
                val codePoints = IntArray("".length)
                val cursor = CharCursor("")
                var count = 0
                while (cursor.hasNext()) {
                    val codePoint = cursor.next()
                    val transform = CharTransform.of(codePoint)
                    // The offset is added back after key plus position are taken off, so key 10
                    // with offset 4 at position 2 gives a net shift of -8.
                    codePoints[count] = transform.fromCode(transform.toCode(codePoint) - (key + count) + offset)
                    count++
                }
                if (resourceName == String(codePoints, 0, count)) 2131231023 else -1
            }
            2097003337 -> {
                val key = (SeedMixer.seed() xor 0xffffd7ac.toInt()).toShort()
                val step = (SeedMixer.seed() xor 0xffffd594.toInt()).toShort()
                val codePoints = IntArray("".length)
                val cursor = CharCursor("")
                var count = 0
                while (cursor.hasNext()) {
                    val codePoint = cursor.next()
                    val transform = CharTransform.of(codePoint)
                    codePoints[count] = transform.fromCode(
                        transform.toCode(codePoint)
                                - (CipherTable.keys[count % CipherTable.keys.size] xor (count * step + key))
                    )
                    count++
                }
                if (resourceName == String(codePoints, 0, count)) 2131230997 else -1
            }
            else -> -1
        }

        /**
         * The prefix is rebuilt from TextDecoder on every call, and the name is appended
         * unchanged.
         */
        fun prefixed(resourceName: String): String =
            TextDecoder.decode("", (SeedSource.seed() xor 0xffffaa21.toInt()).toShort()) + resourceName
    }
}
