package com.talmelix.callfilter.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.log3.AppLogger
import app.log3.BootupScheduler
import app.loader2.CharTransform
import app.loader2.CipherTable
import strings.KeyMask
import strings.KeyOffset
import strings.KeySeed
import strings.KeyShift
import app.loader2.StringCharReader
import strings.TextDecoder

/**
 * Logs received broadcasts and, for the expected action, schedules background processing.
 */
class CeqBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val message = TextDecoder.decode("", (KeySeed.get() xor 0x3b42).toShort()) + intent?.action

        // Decode the log tag
        val tagKey = (KeyMask.get() xor 0x4e7c).toShort()
        val tagStep = (KeyMask.get() xor 0x6253).toShort()
        val tagCodes = IntArray("".length)
        val tagReader = StringCharReader("")
        var tagLength = 0
        while (tagReader.hasNext()) {
            val c = tagReader.next()
            val transform = CharTransform.of(c)
            val code = transform.toCode(c)
            tagCodes[tagLength] = transform.fromCode(
                (CipherTable.KEYS[tagLength % CipherTable.KEYS.size] xor (tagKey + tagKey + tagLength * tagStep)) + code
            )
            tagLength++
        }
        val tag = String(tagCodes, 0, tagLength)

        AppLogger.instance.debug(tag, message)

        val action = intent?.action
        if (action == TextDecoder.unmask("", (KeyOffset.get() xor 0x6fdf).toShort())) {
            BootupScheduler().schedule(context, true)

            val noteKey = (KeyShift.get() xor 0xffff9940.toInt()).toShort()
            val noteCodes = IntArray("".length)
            val noteReader = StringCharReader("")
            var noteLength = 0
            while (noteReader.hasNext()) {
                val c = noteReader.next()
                val transform = CharTransform.of(c)
                noteCodes[noteLength] = transform.fromCode((noteKey.toInt() xor noteLength) + transform.toCode(c))
                noteLength++
            }
            AppLogger.instance.debug(tag, String(noteCodes, 0, noteLength))
        }
    }

    companion object
}
