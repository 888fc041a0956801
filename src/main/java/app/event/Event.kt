/*
 * Holds an event's name, timestamp and parameter map, and renders them as text by assembling label
 * strings at runtime from keyed per-character transforms and appending the fields between them.
 * Being a data class, equality and hashing come from the three constructor values, and the params
 * default is used when only name and timestamp are given.
 */
package app.event

import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.MersenneRandom
import app.loader2.RandomSource
import app.loader2.SeedRandom
import app.loader2.StringCharReader

/**
 * Event model holding event name, timestamp, and associated parameters.
 */
data class Event @JvmOverloads constructor(
    val name: String,
    val timestamp: Long,
    val params: Map<*, *> = emptyMap<Any?, Any?>(),
) {
    /**
     * Output order is fixed: a prefix, then name, a separator, timestamp, a parameter label,
     * params, and a closing parenthesis.
     */
    override fun toString(): String {
        return buildString {
            // The key is an int from RandomSource.key() XOR a constant, truncated to 16 bits. Each
            // character's code is then shifted down by key XOR its position.
            val prefixKey = (RandomSource.key() xor 0x62a8).toShort()
            val prefixCodes = IntArray("".length)
            val prefixReader = StringCharReader("")
            var prefixIndex = 0
            while (prefixReader.hasNext()) {
                val code = prefixReader.next()
                val transform = CharTransform.forCode(code)
                prefixCodes[prefixIndex] = transform.encode(transform.decode(code) - (prefixKey.toInt() xor prefixIndex))
                prefixIndex++
            }
            // Only the first prefixIndex slots are used, so the string holds exactly the
            // characters the loop wrote.
            append(String(prefixCodes, 0, prefixIndex))
            append(name)
            append(CipherTable.decode("", (MersenneRandom.key() xor 0xffffbe6c.toInt()).toShort()))
            append(timestamp)
            val paramsKey = (SeedRandom.key() xor 0x2727).toShort()
            val paramsCodes = IntArray("".length)
            val paramsReader = StringCharReader("")
            var paramsIndex = 0
            while (paramsReader.hasNext()) {
                val code = paramsReader.next()
                val transform = CharTransform.forCode(code)
                val decoded = transform.decode(code)
                // The table entry wraps by index modulo the table size. For example, with a table
                // of size 4, index 5 reads entry 1. It is XORed with twice the key plus the index
                // and added to the decoded code.
                paramsCodes[paramsIndex] = transform.encode(
                    (CipherTable.table[paramsIndex % CipherTable.table.size] xor
                        (paramsKey.toInt() + paramsKey.toInt() + paramsIndex)) + decoded,
                )
                paramsIndex++
            }
            append(String(paramsCodes, 0, paramsIndex))
            append(params)
            append(')')
        }
    }
}
