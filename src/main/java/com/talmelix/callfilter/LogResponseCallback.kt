/*
 * Logs the outcome of a call-filter check, then resumes a waiting coroutine with it. onResult
 * reads the request's number and the result's level and assembles a message from a prefix, the
 * number, a separator and the level. It then builds the log tag, writes the line through
 * AppLogger.debug, and finally resumes the continuation with the same Setting.
 */
package com.talmelix.callfilter

import app.log3.AppLogger
import app.log3.Setting
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import app.loader2._u1ac3
import app.loader2._u1ad3__2
import app.loader2._u1ad3u867
import app.loader2._u1ad4u870
import app.loader2.u862u863
import app.loader2.u866__2

class LogResponseCallback(
    private val request: CallFilterChecker.CallRequest,
    private val continuation: Continuation<Setting>
) : CallFilterChecker.ResultCallback {
    override fun onResult(result: Setting) {
        val number = request.getNumber()
        val level = result.getLevel()
        val prefix = u862u863.`_᫘`(
            "",
            (_u1ad3__2.___18() xor 0x75a9).toShort(),
            (_u1ad3__2.___18() xor 0x640e).toShort()
        )
        // Decode the encrypted separator
        val separatorKey = (u866__2.___18() xor 0x556c).toShort()
        val separatorCodes = IntArray("".length)
        val separatorReader = _u1ad3u867("")
        var separatorIndex = 0
        while (separatorReader.`_᫕__10`()) {
            val code = separatorReader.`_᫉__4`()
            val cipher = _u1ac3.`ࡧ`(code)
            separatorCodes[separatorIndex] =
                cipher.`_᫏__4`(separatorKey + separatorKey + separatorKey + separatorIndex + cipher.`_᫝__4`(code))
            separatorIndex++
        }
        val msg = prefix + number + String(separatorCodes, 0, separatorIndex) + level
        // Decode the encrypted log tag
        val tagKey = (_u1ad4u870.___18() xor 0xffffbae8.toInt()).toShort()
        val tagStep = (_u1ad4u870.___18() xor 0xffff9eb7.toInt()).toShort()
        val tagCodes = IntArray("".length)
        val tagReader = _u1ad3u867("")
        var tagIndex = 0
        while (tagReader.`_᫕__10`()) {
            val code = tagReader.`_᫉__4`()
            val cipher = _u1ac3.`ࡧ`(code)
            tagCodes[tagIndex] = cipher.`_᫏__4`(cipher.`_᫝__4`(code) - (tagIndex * tagStep xor tagKey.toInt()))
            tagIndex++
        }
        AppLogger.debug(String(tagCodes, 0, tagIndex), msg)

        // Resuming last means the caller continues only after the line is logged. A continuation
        // may be resumed only once, so onResult must not run twice for one callback.
        continuation.resume(result)
    }
}
