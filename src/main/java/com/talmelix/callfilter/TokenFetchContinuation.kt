/*
 * Runs one subscription lookup for an EAJAuthenticatorWorker and reports the outcome through
 * objects shared with the caller. runInScope asks a new SubscriptionReporter to resolve the
 * subscription for the worker's application context and the given reason. It then logs the code
 * with a masked token, writes the code into codeRef, and stores the token in result under a
 * decoded key.
 */
package com.talmelix.callfilter

import cipher.CharMapper
import cipher.CodePointIterator
import cipher.KeyDelta
import cipher.KeyZeta
import cipher.MixDecoder
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import app.log3.AppLogger

/**
 * codeRef and result belong to the caller and are changed in place, so the caller reads the
 * outcome after runInScope returns.
 */
class TokenFetchContinuation(
    private val worker: EAJAuthenticatorWorker,
    private val reason: String,
    private val codeRef: Ref.IntRef,
    private val result: MutableMap<String, String>
) {
    suspend fun runInScope(scope: CoroutineScope) {
        val reporter = SubscriptionReporter()

        // This is the suspending call. If it throws, nothing is logged, and neither codeRef nor
        // result is changed.
        val response = reporter.resolveSubscription(
            worker.applicationContext,
            reason
        )

        val code = response.code
        val token = response.token

        // Decodes the message prefix placed before the code.
        val prefixKey1 = (KeyDelta.key() xor 0x60d1).toShort().toInt()
        val prefixKey2 = (KeyDelta.key() xor 0x36ef).toShort().toInt()
        val prefixChars = IntArray("".length)
        val prefixReader = CodePointIterator("")
        var i = 0
        while (prefixReader.hasNext()) {
            val cp = prefixReader.nextCodePoint()
            val mapper = CharMapper.of(cp)
            // Both prefix keys and the position are added to each character's value, so keys 2 and
            // 3 at position 1 shift a character by 6.
            prefixChars[i] = mapper.fromValue(prefixKey1 + i + mapper.toValue(cp) + prefixKey2)
            i++
        }

        // The token is a credential, so only whether one was returned is logged.
        val maskedToken: String? = if (token == null) null else "***"
        // The message is the prefix, the numeric code, a MixDecoder separator and the mask.
        // StringBuilder writes a null mask as the text null.
        val message = StringBuilder()
            .append(String(prefixChars, 0, i))
            .append(code)
            .append(MixDecoder.decode("", (KeyDelta.key() xor 0x54d0).toShort()))
            .append(maskedToken)
            .toString()

        // Decodes the log tag.
        val tagKey1 = (KeyZeta.key() xor 0x3e66).toShort().toInt()
        val tagKey2 = (KeyZeta.key() xor 0x6b8c).toShort().toInt()
        val tagChars = IntArray("".length)
        val tagReader = CodePointIterator("")
        var j = 0
        while (tagReader.hasNext()) {
            val cp = tagReader.nextCodePoint()
            val mapper = CharMapper.of(cp)
            // The product j*tagKey2 is xor'd with tagKey1 and then subtracted, so at position 0
            // the shift is just tagKey1.
            tagChars[j] = mapper.fromValue(mapper.toValue(cp) - ((j * tagKey2) xor tagKey1))
            j++
        }
        AppLogger.log(String(tagChars, 0, j), message)

        // The code is published before the token is stored.
        codeRef.element = response.code

        // Decodes the key under which the token is stored.
        val mapKey = (KeyZeta.key() xor 0x72a4).toShort().toInt()
        val keyChars = IntArray("".length)
        val keyReader = CodePointIterator("")
        var n = 0
        while (keyReader.hasNext()) {
            val cp = keyReader.nextCodePoint()
            val mapper = CharMapper.of(cp)
            keyChars[n] = mapper.fromValue(mapper.toValue(cp) - (mapKey xor n))
            n++
        }
        // If the decoded key is already in the map, the earlier token is replaced.
        result[String(keyChars, 0, n)] = response.token
    }
}
