/*
 * Receives the reply to one upload request sent by CallStatsUploader.uploadStats and keeps the
 * batch that request carried. onResult forwards the Broker to a private dispatcher, which picks
 * its branch by a fixed id modulo a run-time value. The response branch logs the broker, reads an
 * optional string field from the JSON body, and logs success, the status code and that field. Only
 * code 200 passes the batch to CallStatManager.storeStats; any other code leaves the list
 * unstored.
 */
package com.talmelix.callfilter.callstatmanager

import app.loader2.CharTransform
import app.loader2.MersenneRandom
import app.loader2.SeedRandom
import cipher.SeedSource
import app.loader2.StringCharReader
import cipher.StringDecrypter
import cipher.StringDemangler
import cipher.StringUnmasker
import com.talmelix.callfilter.CallFilterChecker
import app.log3.AppLogger
import core.Broker
import app.util3.JsonUtils

/**
 * list is the batch view handed over by uploadStats, and it is what gets stored on success.
 */
class UploadCallback(val list: List<CallStat>) : CallFilterChecker.ResultCallback {

    // The call id, reduced by a runtime modulus, selects the branch to run.
    private fun dispatch(i: Int, vararg os: Any?): Any? {
        // Remainders other than the response branch return null without side effects.
        when (i % (0x98f7091c.toInt() xor MersenneRandom.nextRandomInt())) {
            619 -> {
                val broker = os[0] as Broker
                val logger = AppLogger.instance
                val tag = CallStatsUploader.logTag
                val builder = StringBuilder()
                val responseKey = (SeedRandom.nextInt2() xor 0x7c).toShort()
                val responseOffset = (SeedRandom.nextInt2() xor 0x7a3f).toShort()
                val responseCodes = IntArray("".length)
                val responseReader = StringCharReader("")
                var responseLength = 0
                while (responseReader.hasNext()) {
                    val ch = responseReader.next()
                    val transform = CharTransform.of(ch)
                    // Each code is reduced by responseKey plus its index and then raised by
                    // responseOffset. For example, key 5 and offset 2 at index 1 subtract 4.
                    responseCodes[responseLength] = transform.fromCode(transform.toCode(ch) - (responseKey + responseLength) + responseOffset)
                    responseLength++
                }
                logger.logWarning(tag, builder.append(String(responseCodes, 0, responseLength)).append(broker).toString())
                val raw = broker.body
                // A null body, or a null result from parseJsonObject, leaves token null. token is
                // used only in the log line.
                val json = if (raw != null) JsonUtils.parseJsonObject(raw) else null
                val token = if (raw != null && json != null) {
                    val tokenKey = (SeedRandom.nextInt2() xor 0x7feb).toShort()
                    val tokenCodes = IntArray("".length)
                    val tokenReader = StringCharReader("")
                    var tokenLength = 0
                    while (tokenReader.hasNext()) {
                        val ch = tokenReader.next()
                        val transform = CharTransform.of(ch)
                        tokenCodes[tokenLength] = transform.fromCode(transform.toCode(ch) - (tokenKey + tokenKey + tokenLength))
                        tokenLength++
                    }
                    JsonUtils.optStringOrNull(json, String(tokenCodes, 0, tokenLength))
                } else null
                // Only code 200 counts as success. A 201 or 204, for example, leaves success
                // false, and nothing is stored.
                val success = broker.code == 200
                val resultTag = CallStatsUploader.logTag
                val code = broker.code
                val resultMessage = StringBuilder()
                    .append(
                        StringUnmasker.decodePair(
                            "",
                            (MersenneRandom.nextRandomInt() xor 0x5bd).toShort(),
                            (MersenneRandom.nextRandomInt() xor 0x58b6).toShort()
                        )
                    )
                    .append(success)
                val codeKey = (SeedSource.nextSeed() xor 0x2847).toShort()
                val codeCodes = IntArray("".length)
                val codeReader = StringCharReader("")
                var codeLength = 0
                while (codeReader.hasNext()) {
                    val ch = codeReader.next()
                    val transform = CharTransform.of(ch)
                    // The shift is three times codeKey plus the index. For example, key 2 at index
                    // 4 adds 10.
                    codeCodes[codeLength] = transform.fromCode(codeKey + codeKey + codeKey + codeLength + transform.toCode(ch))
                    codeLength++
                }
                logger.logWarning(
                    resultTag,
                    resultMessage.append(String(codeCodes, 0, codeLength)).append(code)
                        .append(
                            StringDemangler.decodePair(
                                "",
                                (MersenneRandom.nextRandomInt() xor 0x67fe).toShort(),
                                (MersenneRandom.nextRandomInt() xor 0x5503).toShort()
                            )
                        )
                        .append(token)
                        .toString()
                )
                if (success) {
                    logger.debug(CallStatsUploader.logTag, StringDecrypter.decode("", (SeedRandom.nextInt2() xor 0x663b).toShort()))
                    // This is the only point where the batch is stored, and only after a success.
                    CallStatManager.instance.storeStats(list)
                }
                return null
            }
        }
        return null
    }

    /**
     * Forwards the response with a fixed id to dispatch and ignores its return value.
     */
    override fun onResult(p: Broker) {
        dispatch(339199, p)
    }
}
