/*
 * Pairs a CallerProfile with a blocked flag and a number in a mutable data class. Its text form
 * joins five decoded segments around the three values, and each segment's seed is a helper value
 * xored with a constant and cut to 16 bits.
 */
package app.log3

import com.talmelix.callfilter.CallerProfile
import app.loader2.CipherTable
import app.loader2.MersenneRandom
import app.loader2.PortProbe
import app.loader2.RandomSource3
import app.loader2.ReflectionUtils
import app.loader2.SeedGenerator
import app.loader2.SeedRandom

data class CallerInfo(var profile: CallerProfile, var blocked: Boolean, var number: String){
    override fun toString(): String{
        val s0 = (SeedGenerator.nextInt() xor 0x0E5C.toInt()).toShort()
        val s1 = (SeedRandom.nextInt2() xor 0x489A).toShort()
        val s2 = (MersenneRandom.nextRandomInt() xor 0x4CF7).toShort()
        val s3 = (MersenneRandom.nextRandomInt() xor 0x088D).toShort()
        val s4 = (RandomSource3.secureInt() xor 0x6834).toShort()
        // profile is written through its own toString.
        return CipherTable.decodeXor("", s0) + profile + ReflectionUtils.decodeByString("", s1) + blocked + PortProbe.decodeWithKey("", s2, s3) + number + ReflectionUtils.xorString("", s4)
    }
}
