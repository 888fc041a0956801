package com.talmelix.callfilter.workers

import B0.E_2
import B0.N_2
import B0.d_2
import B0.h_2
import B0.i_2
import B0.v_2
import B0.x_2
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.talmelix.callfilter.LaunchCoordinator
import decoding.AlphaSeed
import decoding.BetaSeed
import decoding.CharCodec
import decoding.CodePointReader
import decoding.DeltaSeed
import decoding.EpsilonSeed
import decoding.EtaSeed
import decoding.GammaSeed
import decoding.KeyTable
import decoding.MaskDecoder
import decoding.PairDecoder
import decoding.StringDecoder
import decoding.ThetaSeed
import decoding.ZetaSeed
import app.util3.DeviceIdProvider
import app.log3.AppLogger
import java.util.concurrent.TimeUnit

/**
 * WorkManager worker for the phone-home task; the companion schedules and cancels it.
 */
class PhoneHomeWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        val tagSeed = (GammaSeed.value() xor 0xfffff5d9.toInt()).toShort()
        val tagStep = (GammaSeed.value() xor 0xffffdad8.toInt()).toShort()
        val tagCodes = IntArray("".length)
        val tagReader = CodePointReader("")
        var tagLength = 0
        while (tagReader.hasNext()) {
            val codePoint = tagReader.next()
            val codec = CharCodec.forChar(codePoint)
            tagCodes[tagLength] = codec.fromCode(
                codec.toCode(codePoint) - (KeyTable.KEYS[tagLength % KeyTable.KEYS.size] xor (tagLength * tagStep + tagSeed))
            )
            tagLength++
        }
        val tag = String(tagCodes, 0, tagLength)
        val messageSeed = (BetaSeed.value() xor 0x6c28).toShort()
        val messageShift = (BetaSeed.value() xor 0x286a).toShort()
        val messageCodes = IntArray("".length)
        val messageReader = CodePointReader("")
        var messageLength = 0
        while (messageReader.hasNext()) {
            val codePoint = messageReader.next()
            val codec = CharCodec.forChar(codePoint)
            messageCodes[messageLength] = codec.fromCode(
                codec.toCode(codePoint) - (messageSeed + messageLength) + messageShift
            )
            messageLength++
        }
        AppLogger.debug(tag, String(messageCodes, 0, messageLength))

        // Compare the device ID with an encoded marker value
        val deviceId = DeviceIdProvider.getDeviceId(applicationContext, true)
        if (deviceId == StringDecoder.decode(
                "",
                (DeltaSeed.value() xor 0xfffff8f6.toInt()).toShort(),
                (DeltaSeed.value() xor 0xffffc8ae.toInt()).toShort()
            )
        ) {
            return Result.b()
        }

        LaunchCoordinator.syncContacts(applicationContext)

        return Result.c()
    }

    companion object {

        val constraints: d_2 = d_2.a_2().b(v_2.p).a()

        fun schedulePeriodic(
            context: Context,
            interval: Long,
            timeUnit: TimeUnit,
            policy: h_2,
            passNetworkConstraints: Boolean
        ) {
            val messageBuilder = StringBuilder()
                .append(KeyTable.decode("", (DeltaSeed.value() xor 0xffffbed0.toInt()).toShort()))
                .append(interval)
            val gapSeed = (AlphaSeed.value() xor 0xc29).toShort()
            val gapStep = (AlphaSeed.value() xor 0x23d6).toShort()
            val gapCodes = IntArray("".length)
            val gapReader = CodePointReader("")
            var gapLength = 0
            while (gapReader.hasNext()) {
                val codePoint = gapReader.next()
                val codec = CharCodec.forChar(codePoint)
                gapCodes[gapLength] = codec.fromCode(
                    ((gapLength * gapStep) xor gapSeed.toInt()) + codec.toCode(codePoint)
                )
                gapLength++
            }
            val message = messageBuilder.append(String(gapCodes, 0, gapLength)).append(timeUnit).toString()
            val logTagSeed = (EpsilonSeed.value() xor 0x2d2a).toShort()
            val logTagCodes = IntArray("".length)
            val logTagReader = CodePointReader("")
            var logTagLength = 0
            while (logTagReader.hasNext()) {
                val codePoint = logTagReader.next()
                val codec = CharCodec.forChar(codePoint)
                logTagCodes[logTagLength] = codec.fromCode(
                    codec.toCode(codePoint) - (KeyTable.KEYS[logTagLength % KeyTable.KEYS.size] xor (logTagSeed + logTagLength))
                )
                logTagLength++
            }
            AppLogger.debug(String(logTagCodes, 0, logTagLength), message)

            val requestBuilder = E_2.a_2(
                PhoneHomeWorker::class.java, interval, timeUnit, 5L, TimeUnit.MINUTES
            ).a(
                MaskDecoder.decode(
                    "",
                    (EtaSeed.value() xor 0x2c).toShort(),
                    (EtaSeed.value() xor 0x5273).toShort()
                )
            )
            val workTagSeed = (GammaSeed.value() xor 0xffff9253.toInt()).toShort()
            val workTagShift = (GammaSeed.value() xor 0xffffcbc6.toInt()).toShort()
            val workTagCodes = IntArray("".length)
            val workTagReader = CodePointReader("")
            var workTagLength = 0
            while (workTagReader.hasNext()) {
                val codePoint = workTagReader.next()
                val codec = CharCodec.forChar(codePoint)
                workTagCodes[workTagLength] = codec.fromCode(
                    codec.toCode(codePoint) - (workTagSeed + workTagLength) + workTagShift
                )
                workTagLength++
            }
            val taggedBuilder = requestBuilder.a(String(workTagCodes, 0, workTagLength))

            if (passNetworkConstraints) {
                taggedBuilder.j(constraints)
            }

            val workManager = N_2.a.b(context)
            val request = taggedBuilder.b()
            workManager.d(
                KeyTable.reveal("", (ZetaSeed.value() xor 0xffff8d11.toInt()).toShort()),
                policy,
                request
            )
        }

        fun scheduleOneTime(
            context: Context,
            initialDelay: Long,
            timeUnit: TimeUnit,
            policy: i_2,
            passNetworkConstraints: Boolean
        ) {
            val messageBuilder = StringBuilder()
            val prefixSeed = (ThetaSeed.value() xor 0x2cdf).toShort()
            val prefixCodes = IntArray("".length)
            val prefixReader = CodePointReader("")
            var prefixLength = 0
            while (prefixReader.hasNext()) {
                val codePoint = prefixReader.next()
                val codec = CharCodec.forChar(codePoint)
                prefixCodes[prefixLength] = codec.fromCode(
                    codec.toCode(codePoint) - (prefixSeed.toInt() xor prefixLength)
                )
                prefixLength++
            }
            val delayBuilder = messageBuilder.append(String(prefixCodes, 0, prefixLength)).append(initialDelay)
            val gapSeed = (AlphaSeed.value() xor 0x58bc).toShort()
            val gapCodes = IntArray("".length)
            val gapReader = CodePointReader("")
            var gapLength = 0
            while (gapReader.hasNext()) {
                val codePoint = gapReader.next()
                val codec = CharCodec.forChar(codePoint)
                gapCodes[gapLength] = codec.fromCode(codec.toCode(codePoint) - (gapSeed + gapLength))
                gapLength++
            }
            val message = delayBuilder.append(String(gapCodes, 0, gapLength)).append(timeUnit).toString()
            val logTagSeed = (AlphaSeed.value() xor 0x5a95).toShort()
            val logTagCodes = IntArray("".length)
            val logTagReader = CodePointReader("")
            var logTagLength = 0
            while (logTagReader.hasNext()) {
                val codePoint = logTagReader.next()
                val codec = CharCodec.forChar(codePoint)
                val code = codec.toCode(codePoint)
                logTagCodes[logTagLength] = codec.fromCode(
                    (KeyTable.KEYS[logTagLength % KeyTable.KEYS.size] xor (logTagSeed + logTagSeed + logTagLength)) + code
                )
                logTagLength++
            }
            AppLogger.debug(String(logTagCodes, 0, logTagLength), message)

            val requestBuilder = x_2.a_2(PhoneHomeWorker::class.java)
                .j(constraints)
                .m(initialDelay, timeUnit)
                .a(
                    PairDecoder.decode(
                        "",
                        (DeltaSeed.value() xor 0xffffccd5.toInt()).toShort(),
                        (DeltaSeed.value() xor 0xffffa67d.toInt()).toShort()
                    )
                )
            val workTagSeed = (ZetaSeed.value() xor 0xffff98f2.toInt()).toShort()
            val workTagCodes = IntArray("".length)
            val workTagReader = CodePointReader("")
            var workTagLength = 0
            while (workTagReader.hasNext()) {
                val codePoint = workTagReader.next()
                val codec = CharCodec.forChar(codePoint)
                workTagCodes[workTagLength] = codec.fromCode(workTagSeed + workTagLength + codec.toCode(codePoint))
                workTagLength++
            }
            val taggedBuilder = requestBuilder.a(String(workTagCodes, 0, workTagLength))

            if (passNetworkConstraints) {
                taggedBuilder.j(constraints)
            }

            val workManager = N_2.a.b(context)
            val request = taggedBuilder.b()
            val nameSeed = (ThetaSeed.value() xor 0x18ec).toShort()
            val nameCodes = IntArray("".length)
            val nameReader = CodePointReader("")
            var nameLength = 0
            while (nameReader.hasNext()) {
                val codePoint = nameReader.next()
                val codec = CharCodec.forChar(codePoint)
                nameCodes[nameLength] = codec.fromCode((nameSeed.toInt() xor nameLength) + codec.toCode(codePoint))
                nameLength++
            }
            workManager.e(String(nameCodes, 0, nameLength), policy, request)
        }

        fun cancelWork(context: Context, tag: String) {
            N_2.a.b(context).a(tag)
        }
    }
}
