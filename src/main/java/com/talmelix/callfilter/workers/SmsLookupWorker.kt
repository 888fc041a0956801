/*
 * Looks up phone numbers taken from this worker's input data. The companion's enqueueBytes and
 * enqueueText store either a byte array with a boolean marker or a plain string as input, then
 * build a request for SmsLookupWorker. doWork reads that input back, turns bytes into text through
 * decodeText, normalizes the text, and runs CallerIdLookup when ActionProvider accepts it. Every
 * input key, log tag and message is rebuilt at runtime from a seed value, so the name each enqueue
 * method writes must equal the name doWork reads.
 */
package com.talmelix.callfilter.workers

import B0.N_2
import B0.j_2
import B0.x_2

import android.content.Context

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.talmelix.callfilter.CallerIdLookup
import com.talmelix.callfilter.NotificationHelper
import com.talmelix.callfilter.StorageSettings
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.b_2

import app.log3.AppLogger

import strings.AlphaSeed
import strings.BetaSeed
import strings.CharCodec
import strings.CodePointReader
import strings.DeltaSeed
import strings.EpsilonSeed
import strings.EtaSeed
import strings.GammaSeed
import strings.KeyTable
import strings.LabelDecoder
import strings.LiteralDecoder
import strings.PairDecoder
import strings.StringDecoder
import strings.TextDecoder
import strings.ZetaSeed

import app.util3.ActionProvider
import app.util3.PrefsHelper

import app.encoding3.d_2
import app.encoding3.q_2

/**
 * Rebuilds a string from its encoded code points, mapping each decoded value
 * together with its position through [transform].
 */
private inline fun decodeString(encoded: String, transform: (code: Int, index: Int) -> Int): String {
    // One slot is allotted per UTF-16 char of encoded, and the final String(out, 0, index) keeps
    // only the slots the reader filled.
    val out = IntArray(encoded.length)
    val reader = CodePointReader(encoded)
    var index = 0
    while (reader.hasNext()) {
        val codePoint = reader.next()
        // The codec is chosen per code point, so the same codec decodes the value before transform
        // and encodes the result after it.
        val codec = CharCodec.forCodePoint(codePoint)
        // transform receives the decoded value and its zero-based position, so each character can
        // be shifted by a different amount.
        out[index] = codec.encode(transform(codec.decode(codePoint), index))
        index++
    }
    return String(out, 0, index)
}

/**
 * Its input is written only by the companion's enqueue methods, and the work is done synchronously
 * inside doWork.
 */
class SmsLookupWorker(
    context: Context,
    parameters: WorkerParameters
) : Worker(context, parameters) {

    override fun getForegroundInfoAsync(): ListenableFuture<j_2> {
        // (key xor constant).toShort().toInt() keeps the low 16 bits and sign-extends them; a
        // result of 0x18000, for example, becomes -32768. Every key below uses this pattern.
        val titleKey = (EpsilonSeed.key() xor 0x1ef5).toShort().toInt()
        // Each title character is lowered by three times titleKey plus its position: with titleKey
        // 2, the character at index 4 drops by 10.
        val notification = NotificationHelper.Companion.createNotification(
            applicationContext,
            decodeString("") { code, index -> code - (titleKey + titleKey + titleKey + index) }
        )

        return b_2.c(
            j_2(1234905, notification)
        )
    }

    /**
     * The method returns ListenableWorker.Result.c() whether or not the flag check, the validity
     * check or the lookup passes.
     */
    override fun doWork(): ListenableWorker.Result {
        val logger = AppLogger.instance
        val messageKey = (BetaSeed.key() xor 0x41d3).toShort().toInt()
        val messageStep = (BetaSeed.key() xor 0x3b4f).toShort().toInt()
        // Kotlin's infix xor binds more loosely than *, so the shift is (index * messageStep) xor
        // messageKey; with step 3, key 5 and index 2 that is 6 xor 5 = 3.
        val message = decodeString("") { code, index -> code - (index * messageStep xor messageKey) }
        val tagKey = (GammaSeed.key() xor 0x1770).toShort().toInt()
        // With tagKey 6, the character at index 3 is lowered by 6 xor 3 = 5. This tag is reused
        // for every later log in doWork.
        val tag = decodeString("") { code, index -> code - (tagKey xor index) }
        logger.debug(
            tag,
            message
        )

        // Apart from the first log, nothing happens unless PrefsHelper reports the flag for
        // StorageSettings' primary value.
        if (PrefsHelper.instance.hasFlag(StorageSettings.instance.getPrimaryValue())) {
            val data = inputData
            // 0xffff9648 exceeds Int range, so it is a Long literal; toInt keeps its low 32 bits
            // before the xor.
            val flagKey = (AlphaSeed.key() xor 0xffff9648.toInt()).toShort().toInt()
            // The default is false. enqueueText stores no boolean, so its requests take the string
            // branch; only input holding true under this key reads the byte array.
            val hasBytes = data.getBoolean(
                decodeString("") { code, index -> code - (flagKey + index) },
                false
            )

            val text = if (hasBytes) {
                val noticeKey = (DeltaSeed.key() xor 0x108b).toShort().toInt()
                // KeyTable.values is indexed modulo its size, so the table repeats along long
                // strings. Each character gets the table entry xor (2 * noticeKey + index) added
                // to it.
                logger.debug(
                    tag,
                    decodeString("") { code, index ->
                        (KeyTable.values[index % KeyTable.values.size] xor (noticeKey + noticeKey + index)) + code
                    }
                )
                val bytesData = inputData
                val bytesKey = (EpsilonSeed.key() xor 0x65f2).toShort().toInt()
                val bytesStep = (EpsilonSeed.key() xor 0x5b3).toShort().toInt()
                // The key computed here must match the bytesKey name that enqueueBytes stored the
                // array under.
                val bytes = bytesData.d(
                    decodeString("") { code, index ->
                        (KeyTable.values[index % KeyTable.values.size] xor (bytesKey + bytesKey + index * bytesStep)) + code
                    }
                )

                // A missing array yields "" without calling decodeText.
                bytes?.let { decodeText(it) } ?: ""
            } else {
                val textData = inputData
                val textKey = (AlphaSeed.key() xor 0xffffeb13.toInt()).toShort().toInt()
                val value = textData.h(
                    decodeString("") { code, index -> textKey + index + code }
                )
                // A missing string also becomes "", so text is never null from here on.
                value ?: ""
            }

            logger.debug(
                tag,
                TextDecoder.decode("", (ZetaSeed.key() xor 0xffffa366.toInt()).toShort()) + text
            )
            // Even empty text is normalized. CallerIdLookup runs only for a number that
            // provider.isValid accepts.
            val number = ActionProvider.normalize(text)
            val provider = ActionProvider.instance

            if (provider.isValid(number)) {
                val lookup = CallerIdLookup()
                lookup.lookup(applicationContext, number)
            }
        }

        return ListenableWorker.Result.c()
    }

    companion object {
        /**
         * Decodes the bytes to a string, logs it in full, and returns only the slice between two
         * marker positions, or "" when none is valid.
         */
        fun decodeText(bytes: ByteArray): String {
            // The bytes are decoded with the charset d_2.b.
            val arrBuff = String(bytes, d_2.b)
            val logger = AppLogger.instance
            val prefix = TextDecoder.decode(
                "",
                (EpsilonSeed.key() xor 0x6db6).toShort(),
                (EpsilonSeed.key() xor 0x7e04).toShort()
            )
            val tagKey = (EpsilonSeed.key() xor 0x2eca).toShort().toInt()
            val tag = decodeString("") { code, index -> code - (tagKey + tagKey + index) }
            logger.debug(
                tag,
                prefix + arrBuff
            )
            val mnPos = q_2.k0(
                arrBuff,
                PairDecoder.decode(
                    "",
                    (ZetaSeed.key() xor 0xffffad17.toInt()).toShort(),
                    (ZetaSeed.key() xor 0xffff9884.toInt()).toShort()
                ),
                0, false, 6, null
            )
            val mxPos = q_2.e0(
                arrBuff,
                StringDecoder.decode("", (EtaSeed.key() xor 0xffffd2b9.toInt()).toShort()),
                0, false, 6, null
            )
            // Any negative or zero position becomes 0, so both cases are handled alike.
            val mnP = if (mnPos > 0) mnPos else 0
            val mxP = if (mxPos > 0) mxPos else 0

            var out = ""

            // Only the text between the two markers is kept
            if (mnP < mxP) {
                // With mnP 3 and mxP 10, rng is the 7 chars at indices 3 to 9; the char at mxP is
                // excluded. If mxP is 0, the check fails and "" is returned.
                val rng = arrBuff.substring(mnP, mxP)
                logger.debug(
                    tag,
                    prefix + rng
                )
                out = rng
            }
            return out
        }

        /**
         * Stores true under the marker key along with the byte array, which sends doWork into its
         * byte branch when both key names match.
         */
        fun enqueueBytes(cxt: Context, transcriptionBytes: ByteArray) {

            val bytesKeyBase = (BetaSeed.key() xor 0x16a9).toShort().toInt()
            // This name must equal the key doWork uses to read the array back.
            val bytesKey = decodeString("") { code, index -> code - (bytesKeyBase + index) }
            val tagKey = (ZetaSeed.key() xor 0xffffd262.toInt()).toShort().toInt()
            val tag = decodeString("") { code, index ->
                (KeyTable.values[index % KeyTable.values.size] xor (tagKey + tagKey + index)) + code
            }
            val messageKey = (EpsilonSeed.key() xor 0x6d05).toShort().toInt()
            val messageStep = (EpsilonSeed.key() xor 0x1fb7).toShort().toInt()
            AppLogger.instance.debug(
                tag,
                decodeString("") { code, index ->
                    (KeyTable.values[index % KeyTable.values.size] xor (messageKey + messageKey + index * messageStep)) + code
                }
            )

            val wrkData = Data.Builder()
            val flagKey = (AlphaSeed.key() xor 0xffffe217.toInt()).toShort().toInt()
            // This boolean is what doWork checks before it reads bytes instead of a string.
            wrkData.putBoolean(decodeString("") { code, index -> flagKey + index + code }, true)
            wrkData.putByteArray(
                bytesKey,
                transcriptionBytes
            )
            val workTagKey = (EpsilonSeed.key() xor 0x3106).toShort().toInt()
            // The request is built for this worker class, given a decoded string through a and the
            // built input data through n.
            val wrkReq = x_2.a_2(SmsLookupWorker::class.java)
                .a(
                    decodeString("") { code, index -> (workTagKey xor index) + code }
                )
                .n(wrkData.build())
                .b()

            N_2.a.b(cxt).b(wrkReq)

        }


        /**
         * Stores only a string under payloadKey and no boolean, so doWork reads it through its
         * text branch.
         */
        fun enqueueText(cxt: Context, payload: String) {

            val payloadKey = LiteralDecoder.decode("", (BetaSeed.key() xor 0x3dd1).toShort())
            val tagKey = (EpsilonSeed.key() xor 0x568b).toShort().toInt()
            val tagStep = (EpsilonSeed.key() xor 0x435f).toShort().toInt()
            AppLogger.instance.debug(
                decodeString("") { code, index -> code - (tagKey + index) - tagStep },
                KeyTable.decode("", (AlphaSeed.key() xor 0xffffa599.toInt()).toShort())
            )

            val workData = Data.Builder()
            workData.putString(
                payloadKey, payload
            )

            val workRequest = x_2.a_2(SmsLookupWorker::class.java)
                .a(
                    LabelDecoder.decode(
                        "",
                        (GammaSeed.key() xor 0x2dfc).toShort(),
                        (GammaSeed.key() xor 0x7e12).toShort()
                    )
                )
                .n(workData.build())
                .b()

            N_2.a.b(cxt).b(workRequest)

        }

    }
}
