package com.talmelix.callfilter

import android.content.Context
import B0.N_2
import app.log3.AppLogger
import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.ContextResolver
import app.loader2.PortProbe
import app.loader2.ReflectionHelper2
import app.loader2.ReflectionUtil2
import app.loader2.ReflectionUtils
import app.loader2.StringCharReader
import loader.getCachedInt
import loader.getIntValue
import loader.getSeedInt
import loader.nextInt
import loader.nextInt2
import loader.nextRandomInt
import loader.secureInt
import java.util.concurrent.TimeUnit

/**
 * CallFilter configuration kept in MMKV, plus entry points that start [EAJAuthenticatorWorker].
 */
abstract class CallFilterConfig {

    companion object ConfigAccessor {
        @JvmField
        val secondsUnit: TimeUnit = TimeUnit.SECONDS

        @JvmField
        val minutesUnit: TimeUnit = TimeUnit.MINUTES

        // Every public member below passes its own id; the id selects the branch that does its work.
        private  fun dispatch(i: Int, vararg os: Any?): Any?
        {
                when (i % (0x98f7091c.toInt() xor nextRandomInt()))
                {

                    1 -> { N_2.a.b(os[0] as Context).a(CipherTable.decodeShifted("", (nextRandomInt() xor 12774) .toShort())); return null }
                    2 -> {
MmkvStore.instance.removeValueForKey((lambda@{
                        val key1 = (getSeedInt() xor -12507) .toShort(); val key2 = (getSeedInt() xor -15057) .toShort()
                        val temp_array = IntArray("".length)

                        val reader = StringCharReader("")
                        var idx = 0

                        while (reader.hasMore()) {
                            val originalChar = reader.nextCode()
                            val predicate = CharTransform.forCode(originalChar)
                            val position = predicate.offsetOf(originalChar)

                            val transformedChar = predicate.mapChar(position + idx + key1 + key2)
                            temp_array[idx] = transformedChar
                            idx++
                        }

                        return@lambda String(temp_array, 0, idx)
                    })()); return null }
                    3 -> {

                        val  key1 = (getSeedInt() xor -17174) .toShort()
                        AppLogger.instance.debug((lambda@{
                            val temp_array = IntArray("".length)

                            val reader = StringCharReader("")
                            var idx = 0

                            while (reader.hasMore()) {
                                val originalChar = reader.nextCode()
                                val predicate = CharTransform.forCode(originalChar)
                                val position = predicate.offsetOf(originalChar)

                                val transformedChar = predicate.mapChar(position + key1 + idx + key1 + key1)
                                temp_array[idx] = transformedChar
                                idx++
                            }

                            return@lambda String(temp_array, 0, idx)
                        })(), ReflectionUtil2.decodeString("", (getCachedInt() xor -28216) .toShort(), (getCachedInt() xor -28171) .toShort())); MmkvStore.instance.removeValueForKey(ReflectionHelper2.decodeLongs("", (secureInt() xor 22577) .toShort())); return null }
                    4 -> { return MmkvStore.instance.decodeInt((lambda@{
                        val key = (nextInt() xor 29047) .toShort()
                        val temp_array = IntArray("".length)

                        val reader = StringCharReader("")
                        var idx = 0

                        while (reader.hasMore()) {
                            val originalChar = reader.nextCode()
                            val predicate = CharTransform.forCode(originalChar)
                            val position = predicate.offsetOf(originalChar)

                            val transformedChar = predicate.mapChar(position - (key + idx))
                            temp_array[idx] = transformedChar
                            idx++
                        }

                        return@lambda String(temp_array, 0, idx)
                    })(), 0) }
                    5 -> {return minutesUnit }
                    6 -> { return MmkvStore.instance.decodeBool((lambda@{
                        val key = (getCachedInt() xor -10587) .toShort()
                        val temp_array = IntArray("".length)

                        val reader = StringCharReader("")
                        var idx = 0

                        while (reader.hasMore()) {
                            val originalChar = reader.nextCode()
                            val predicate = CharTransform.forCode(originalChar)
                            val position = predicate.offsetOf(originalChar)

                            val transformedChar = predicate.mapChar((CipherTable.table[idx % CipherTable.table.size] xor (key + key + idx)) + position)
                            temp_array[idx] = transformedChar
                            idx++
                        }

                        return@lambda String(temp_array, 0, idx)
                    })(), false) }
                    7 -> {return  MmkvStore.instance.decodeLong(PortProbe.decodeWithKey("", (nextInt2() xor 12653) .toShort(), (nextInt2() xor 13313) .toShort()), 0L) }
                    8 -> { return MmkvStore.instance.decodeInt((lambda@{
                        val key = (nextRandomInt() xor 32016) .toShort()
                        val temp_array = IntArray("".length)

                        val reader = StringCharReader("")
                        var idx = 0

                        while (reader.hasMore()) {
                            val originalChar = reader.nextCode()
                            val predicate = CharTransform.forCode(originalChar)
                            val position = predicate.offsetOf(originalChar)

                            val transformedChar = predicate.mapChar(position + key + idx)
                            temp_array[idx] = transformedChar
                            idx++
                        }

                        return@lambda String(temp_array, 0, idx)
                    })(), 3) }
                    9 -> { return MmkvStore.instance.decodeInt((lambda@{
                        val key1 = (getIntValue() xor -1558) .toShort()
                        val temp_array = IntArray("".length)

                        val reader = StringCharReader("")
                        var idx = 0

                        while (reader.hasMore()) {
                            val originalChar = reader.nextCode()
                            val predicate = CharTransform.forCode(originalChar)
                            val position = predicate.offsetOf(originalChar)

                            val transformedChar = predicate.mapChar((key1.toInt() xor idx) + position)
                            temp_array[idx] = transformedChar
                            idx++
                        }

                        return@lambda String(temp_array, 0, idx)
                    })(), 0) }
                    10 -> { EAJAuthenticatorWorker.authenticate(os[0] as Context, os[1] as String, os[2] as String, os[3] as String, os[4] as String?, null, null, false); return null }
                    11 -> { EAJAuthenticatorWorker.authenticate(os[0] as Context, os[1] as String, os[2] as String, os[3] as String, os[4] as String?, null, null, true); return null }
                    12 -> { EAJAuthenticatorWorker.authenticate(os[0] as Context, os[1] as String, os[2] as String, os[3] as String, os[4] as String?, os[5] as Long, os[6] as TimeUnit, os[7] as Boolean); return null }
                    13 -> { MmkvStore.instance.encode(CipherTable.decodeXor("", (getCachedInt() xor -29399) .toShort()), getCount() + 1); return null }
                    14 -> {

                        val count = getRetryCount() + 1
                        AppLogger.instance.debug(PortProbe.decodeWithKey("", (getIntValue() xor -21807) .toShort(), (getIntValue() xor -22160) .toShort()), (lambda@{
                            val key = (nextRandomInt() xor 6455) .toShort()
                            val temp_array = IntArray("".length)

                            val reader = StringCharReader("")
                            var idx = 0

                            while (reader.hasMore()) {
                                val originalChar = reader.nextCode()
                                val predicate = CharTransform.forCode(originalChar)
                                val position = predicate.offsetOf(originalChar)

                                val transformedChar = predicate.mapChar((CipherTable.table[idx % CipherTable.table.size] xor (key + key + idx)) + position)
                                temp_array[idx] = transformedChar
                                idx++
                            }

                            return@lambda String(temp_array, 0, idx)
                        })() + count); MmkvStore.instance.encode((lambda@{
                            val key = (nextInt2() xor 3782) .toShort()
                            val temp_array = IntArray("".length)

                            val reader = StringCharReader("")
                            var idx = 0

                            while (reader.hasMore()) {
                                val originalChar = reader.nextCode()
                                val predicate = CharTransform.forCode(originalChar)
                                val position = predicate.offsetOf(originalChar)

                                val transformedChar = predicate.mapChar(position + key + idx)
                                temp_array[idx] = transformedChar
                                idx++
                            }

                            return@lambda String(temp_array, 0, idx)
                        })(), count); return null }
                    15 -> { MmkvStore.instance.encode(ContextResolver.xorDecode("", (nextInt2() xor 20510).toShort()), os[0] as Long); return null }
                    16 -> { MmkvStore.instance.encode(ReflectionUtils.decodePair("", (nextRandomInt() xor 30630)  . toShort(), (nextRandomInt() xor 9671) .toShort()), os[0] as Boolean); return null }
                    else -> return null
                }
        }


        /**
         * Returns [TimeUnit.MINUTES].
         *
         * @return TimeUnit.MINUTES
         */
        fun getUnit(): TimeUnit = dispatch(159035) as TimeUnit

        /**
         * Reads the stored count.
         *
         * @return stored count, 0 if unset
         */
        fun getCount(): Int = dispatch(502744) as Int

        /**
         * Reads the stored enabled flag.
         *
         * @return stored flag, false if unset
         */
        fun isEnabled(): Boolean = dispatch(87216) as Boolean

        /**
         * Reads the stored time.
         *
         * @return stored time, 0 if unset
         */
        fun getLastTime(): Long = dispatch(436057) as Long

        /**
         * Reads the stored state.
         *
         * @return stored state, 3 if unset
         */
        fun getState(): Int = dispatch(369368) as Int

        /**
         * Reads the stored retry count.
         *
         * @return stored retry count, 0 if unset
         */
        fun getRetryCount(): Int = dispatch(143649) as Int

        /**
         * Passes a fixed name to the scheduler obtained for [context].
         *
         * @param context Application context
         */
        fun initialize(context: Context) {
            dispatch(487351, context)
        }

        /**
         * Logs a message and removes one stored value.
         */
        fun resetState() {
            dispatch(261633)
        }

        /**
         * Removes one stored value.
         */
        fun clearCache() {
            dispatch(318062)
        }

        /**
         * Starts EAJAuthenticatorWorker without a timeout, last flag false.
         *
         * @param context Application context
         */
        fun startAuthentication(context: Context, logoPackage: String, logoUid: String, certHash: String, expectedHash: String?) {
            dispatch(107740, context, logoPackage, logoUid, certHash, expectedHash)
        }

        /**
         * Starts EAJAuthenticatorWorker without a timeout, last flag true.
         *
         * @param context Application context
         */
        fun startAuthenticationAsync(context: Context, logoPackage: String, logoUid: String, certHash: String, expectedHash: String?) {
            dispatch(15401, context, logoPackage, logoUid, certHash, expectedHash)
        }

        /**
         * Stores the enabled flag.
         *
         * @param enabled New enabled state
         */
        fun setEnabled(enabled: Boolean) {
            dispatch(210346, enabled)
        }

        /**
         * Stores the time.
         *
         * @param time value to store
         */
        fun setLastTime(time: Long) {
            dispatch(20535, time)
        }

        /**
         * Increments the stored retry count and logs the new value.
         */
        fun clearAll() {
            dispatch(56444)
        }

        /**
         * Increments the stored count.
         */
        fun resetCount() {
            dispatch(405283)
        }

        /**
         * Starts EAJAuthenticatorWorker with the given timeout and flag.
         *
         * @param context Application context
         * @param timeout Timeout value
         * @param timeoutUnit Timeout time unit
         */
        fun startAuthenticationWithTimeout(context: Context, logoPackage: String, logoUid: String, certHash: String, expectedHash: String?, timeout: Long, timeoutUnit: TimeUnit, useLogo: Boolean) {
            dispatch(497622, context, logoPackage, logoUid, certHash, expectedHash, timeout, timeoutUnit, useLogo)
        }
    }

}
