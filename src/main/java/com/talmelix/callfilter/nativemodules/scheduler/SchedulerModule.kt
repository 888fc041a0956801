package com.talmelix.callfilter.nativemodules.scheduler

import app.livedata.ExistingPolicy
import app.livedata.FailureTask
import app.log3.AppLogger
import app.loader2.CharTransform
import app.loader2.KeyFactor
import app.loader2.KeyMask
import app.loader2.KeyOffset
import app.loader2.KeyPad
import app.loader2.KeySalt
import app.loader2.KeySeed
import app.loader2.KeyShift
import app.loader2.MixCodec
import app.loader2.OffsetCodec
import app.loader2.PairCodec
import app.loader2.StringCharReader
import app.loader2.StringCodec
import app.loader2.TableCodec
import app.loader2.TextCodec
import com.talmelix.callfilter.workers.PhoneHomeWorker
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.util.concurrent.TimeUnit

class SchedulerModule(@JvmField var reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    @JvmField
    val TAG: String = StringCodec.decode("", (KeySeed.key() xor 0x279b).toShort())

    override fun getName(): String {
        return StringCodec.unpack("", (KeyOffset.key() xor 0x3e58).toShort())
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun schedulePhoneHomeEvent(
        amount: String,
        timeUnit: String,
        replaceExisting: Boolean,
        requireDeviceIdle: Boolean
    ): Boolean {
        AppLogger.instance.debug(TAG, TableCodec.decode("", (KeyOffset.key() xor 0x281f).toShort()))

        var success = false
        try {
            val existingPolicy = if (replaceExisting) {
                ExistingPolicy.REPLACE
            } else {
                ExistingPolicy.KEEP
            }

            PhoneHomeWorker.enqueueOnce(
                reactContext,
                java.lang.Long.parseLong(amount),
                TimeUnit.valueOf(timeUnit),
                existingPolicy,
                requireDeviceIdle
            )

            success = true
        }
        catch (e2: NumberFormatException) {
            AppLogger.instance.errorWithException(
                TAG,
                TableCodec.decodePair(
                    "",
                    (KeySalt.key() xor 0x3f8).toShort(),
                    (KeySalt.key() xor 0x1655).toShort()
                ),
                e2
            )
        }
        catch (e3: Exception) {
            val errorKey = (KeyFactor.key() xor 0x4759).toShort().toInt()
            val errorCodes = IntArray("".length)
            val errorReader = StringCharReader("")
            var errorCount = 0
            while (errorReader.hasNext()) {
                val codePoint = errorReader.next()
                val transform = CharTransform.of(codePoint)
                errorCodes[errorCount] = transform.fromValue((errorKey xor errorCount) + transform.toValue(codePoint))
                errorCount++
            }
            AppLogger.instance.errorWithException(TAG, String(errorCodes, 0, errorCount), e3)
        }
        return success
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun schedulePeriodicPhoneHomeEvent(
        amount: String,
        timeUnit: String,
        replaceExisting: Boolean,
        requireDeviceIdle: Boolean
    ): Boolean {
        // execution stays on the JS thread!!!
        val logKey = (KeyPad.key() xor 0xffffce5d.toInt()).toShort().toInt()
        val logStep = (KeyPad.key() xor 0xffffcfb7.toInt()).toShort().toInt()
        val logCodes = IntArray("".length)
        val logReader = StringCharReader("")
        var logCount = 0
        while (logReader.hasNext()) {
            val codePoint = logReader.next()
            val transform = CharTransform.of(codePoint)
            logCodes[logCount] = transform.fromValue(transform.toValue(codePoint) - (logCount * logStep xor logKey))
            logCount++
        }
        AppLogger.instance.debug(TAG, String(logCodes, 0, logCount))

        var success = false
        try {
            val existingPolicy = if (replaceExisting) {
                FailureTask.REPLACE
            } else {
                FailureTask.KEEP
            }

            PhoneHomeWorker.enqueuePeriodic(
                reactContext,
                java.lang.Long.parseLong(amount),
                TimeUnit.valueOf(timeUnit),
                existingPolicy,
                requireDeviceIdle
            )

            success = true

        } catch (e2: NumberFormatException) {
            val errorKey = (KeyMask.key() xor 0x2ac9).toShort().toInt()
            val errorCodes = IntArray("".length)
            val errorReader = StringCharReader("")
            var errorCount = 0
            while (errorReader.hasNext()) {
                val codePoint = errorReader.next()
                val transform = CharTransform.of(codePoint)
                errorCodes[errorCount] = transform.fromValue(transform.toValue(codePoint) - (errorKey + errorCount))
                errorCount++
            }
            AppLogger.instance.errorWithException(TAG, String(errorCodes, 0, errorCount), e2)
        } catch (e3: Exception) {
            AppLogger.instance.errorWithException(
                TAG,
                OffsetCodec.decode("", (KeySalt.key() xor 0x1f56).toShort()),
                e3
            )
        }

        return success
    }

    @ReactMethod
    fun cancelScheduledPhoneHomeEvent() {
        AppLogger.instance.debug(
            TAG,
            PairCodec.decode(
                "",
                (KeySeed.key() xor 0x1c8e).toShort(),
                (KeySeed.key() xor 0x6081).toShort()
            )
        )
        PhoneHomeWorker.cancelWork(
            reactContext,
            MixCodec.decode(
                "",
                (KeyOffset.key() xor 0x3033).toShort(),
                (KeyOffset.key() xor 0x67ac).toShort()
            )
        )
    }

    @ReactMethod
    fun cancelPeriodicBootupEvent() {
        val logKey = (KeyMask.key() xor 0x267e).toShort().toInt()
        val logStep = (KeyMask.key() xor 0x7bb7).toShort().toInt()
        val logCodes = IntArray("".length)
        val logReader = StringCharReader("")
        var logCount = 0
        while (logReader.hasNext()) {
            val codePoint = logReader.next()
            val transform = CharTransform.of(codePoint)
            logCodes[logCount] = transform.fromValue((logCount * logStep xor logKey) + transform.toValue(codePoint))
            logCount++
        }
        AppLogger.instance.debug(TAG, String(logCodes, 0, logCount))

        PhoneHomeWorker.cancelWork(reactContext, TextCodec.decode("", (KeyFactor.key() xor 0x2f96).toShort()))
    }

}
