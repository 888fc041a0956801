package com.talmelix.callfilter.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talmelix.callfilter.StorageSettings
import com.talmelix.callfilter.workers.SmsLookupWorker
import app.log3.AppLogger
import app.util3.PrefsHelper
import app.loader2.CharTransform
import app.loader2.CipherTable
import strings.KeyBase
import strings.KeyMask
import strings.KeyPad
import strings.KeySeed
import strings.LabelDecoder
import app.loader2.StringCharReader
import strings.StringDecoder
import strings.TextDecoder

/**
 * Listens for incoming MMS messages and enqueues lookup work.
 */
class MmsReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        var bytes: ByteArray? = null
        val action = intent?.action

        val prefixKey = (KeyPad.get() xor 0xffff8e9d.toInt()).toShort()
        val prefixCodes = IntArray("".length)
        val prefixReader = StringCharReader("")
        var prefixLength = 0
        while (prefixReader.hasNext()) {
            val c = prefixReader.next()
            val transform = CharTransform.of(c)
            prefixCodes[prefixLength] = transform.fromCode(
                transform.toCode(c) - (prefixKey + prefixKey + prefixKey + prefixLength)
            )
            prefixLength++
        }
        val message = StringBuilder().append(String(prefixCodes, 0, prefixLength)).append(action).toString()
        val tag = StringDecoder.decode(
            "",
            (KeyMask.get() xor 0x3b2d).toShort(),
            (KeyMask.get() xor 0x4ade).toShort()
        )
        AppLogger.instance.debug(tag, message)

        val currentAction = intent?.action
        val actionKey = (KeyPad.get() xor 0xffff90ea.toInt()).toShort()
        val actionCodes = IntArray("".length)
        val actionReader = StringCharReader("")
        var actionLength = 0
        while (actionReader.hasNext()) {
            val c = actionReader.next()
            val transform = CharTransform.of(c)
            actionCodes[actionLength] = transform.fromCode(
                transform.toCode(c) -
                    (CipherTable.KEYS[actionLength % CipherTable.KEYS.size] xor (actionKey + actionLength))
            )
            actionLength++
        }
        if (currentAction == String(actionCodes, 0, actionLength)) {
            val noteKey = (KeySeed.get() xor 0x674).toShort()
            val noteStep = (KeySeed.get() xor 0x57a0).toShort()
            val noteCodes = IntArray("".length)
            val noteReader = StringCharReader("")
            var noteLength = 0
            while (noteReader.hasNext()) {
                val c = noteReader.next()
                val transform = CharTransform.of(c)
                noteCodes[noteLength] = transform.fromCode(
                    transform.toCode(c) -
                        (CipherTable.KEYS[noteLength % CipherTable.KEYS.size] xor (noteLength * noteStep + noteKey))
                )
                noteLength++
            }
            AppLogger.instance.debug(tag, String(noteCodes, 0, noteLength))

            // 'intent' is non-null here since its action matched
            val extras = intent!!.extras
            if (extras != null) {
                val keyBase = (KeyPad.get() xor 0xffff8e73.toInt()).toShort()
                val keyStep = (KeyPad.get() xor 0xfffff914.toInt()).toShort()
                val keyCodes = IntArray("".length)
                val keyReader = StringCharReader("")
                var keyLength = 0
                while (keyReader.hasNext()) {
                    val c = keyReader.next()
                    val transform = CharTransform.of(c)
                    keyCodes[keyLength] = transform.fromCode(transform.toCode(c) - (keyBase + keyLength) + keyStep)
                    keyLength++
                }
                bytes = extras.getByteArray(String(keyCodes, 0, keyLength))
            }

            if (bytes != null) {
                processMessage(context, bytes)
            }
        }
    }

    private fun processMessage(context: Context, mms: ByteArray) {
        if (PrefsHelper.hasFlag(StorageSettings.primaryValue)) {
            AppLogger.instance.debug(
                TextDecoder.reveal(
                    "",
                    (KeyMask.get() xor 0x1a08).toShort(),
                    (KeyMask.get() xor 0x3c49).toShort()
                ),
                LabelDecoder.decode("", (KeyBase.get() xor 0x717).toShort())
            )

            SmsLookupWorker.enqueue(context, mms)
        }
    }

    companion object
}
