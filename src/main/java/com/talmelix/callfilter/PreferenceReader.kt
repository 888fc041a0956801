/*
 * Reads one string from the shared key-value store and returns an empty string when nothing is
 * stored. The store key is rebuilt first, one code point at a time, from an encoded form and a
 * seed.
 */
package com.talmelix.callfilter

import android.content.Context
import app.loader2.CharTransform
import app.loader2.MersenneRandom
import app.loader2.SeedTable
import app.loader2.StringCharReader

internal object PreferenceReader {
    fun readString(context: Context): String = dispatch(497611, context) as String

    private fun dispatch(action: Int, vararg args: Any?): Any? {
        return when (action % (0x98f7091cL.toInt() xor MersenneRandom.nextRandomInt())) {
            1 -> {
                val context = args[0] as Context
                val store = MmkvStore.instance
                // Decode the storage key before reading it.
                val seed = (SeedTable.seedHash() xor 27790).toShort()
                // The array is sized by the encoded string's char count, which is never less than
                // its code point count.
                val codes = IntArray("".length)
                val reader = StringCharReader("")
                var count = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val transform = CharTransform.of(codePoint)
                    // Each output code point is the decoded input shifted by twice the seed plus
                    // its position.
                    codes[count] = transform.encode(seed + seed + count + transform.decode(codePoint))
                    count++
                }
                // Only the first count entries form the key.
                store.decodeString(String(codes, 0, count)) ?: ""
            }

            else -> null
        }
    }

    fun call(action: Int, vararg args: Any?): Any? {
        return dispatch(action, *args)
    }
}
