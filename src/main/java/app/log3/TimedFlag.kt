/*
 * An immutable flag with an optional Long timestamp. Its text form places three decoded segments
 * around the two values.
 */
package app.log3

import app.loader2.CipherTable
import app.loader2.MersenneRandom
import app.loader2.RandomSource
import app.loader2.ReflectiveHelper
import app.loader2.RuntimeHelper
import app.loader2.SeedRandom

data class TimedFlag(val enabled: Boolean, val timestamp: Long?){
    override fun toString(): String {
        val salt0 = (SeedRandom.nextInt2() xor 0x2149).toShort()
        // Two seeds from the same source feed the two-key decode of the middle segment.
        val salt1 = (RandomSource.getSeedInt() xor 0xFFFFFE7B.toInt()).toShort()
        val salt2 = (RandomSource.getSeedInt() xor 0xFFFFCA8F.toInt()).toShort()
        val salt3 = (MersenneRandom.nextRandomInt() xor 0x66DD).toShort()
        // A null timestamp is written as the text null.
        return CipherTable.decodeShifted("", salt0) + enabled + RuntimeHelper.decodeRange("", salt1, salt2) + timestamp + ReflectiveHelper.decodeTail("", salt3)
    }
}
