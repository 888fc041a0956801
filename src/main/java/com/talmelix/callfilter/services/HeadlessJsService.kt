package com.talmelix.callfilter.services

import android.content.Intent
import com.facebook.react.bridge.Arguments
import loader.BaseKey
import app.loader2.CharTransform
import app.loader2.ContextResolver
import loader.KeyTable
import loader.ShiftKey
import app.loader2.StringCharReader
import app.log3.AppLogger
import modules.HeaderEntry
import tasks.ConnectionMode

class HeadlessJsService : HeaderEntry() {
    override fun createTask(intent: Intent?): ConnectionMode? {
        val extras = intent?.extras

        // Strings are kept encoded and rebuilt character by character at run time
        val tagShift = (ShiftKey.value() xor 0xfffff60e.toInt()).toShort().toInt()
        val tagChars = IntArray("".length)
        val tagReader = StringCharReader("")
        var tagLength = 0
        while (tagReader.hasNext()) {
            val code = tagReader.next()
            val transform = CharTransform.of(code)
            tagChars[tagLength] = transform.fromCode(transform.toCode(code) - (tagShift + tagShift + tagShift + tagLength))
            tagLength++
        }
        val tag = String(tagChars, 0, tagLength)

        if (extras != null) {
            val messageBase = (ShiftKey.value() xor 0xffff9ad2.toInt()).toShort().toInt()
            val messageStep = (ShiftKey.value() xor 0xffffef63.toInt()).toShort().toInt()
            val messageChars = IntArray("".length)
            val messageReader = StringCharReader("")
            var messageLength = 0
            while (messageReader.hasNext()) {
                val code = messageReader.next()
                val transform = CharTransform.of(code)
                messageChars[messageLength] = transform.fromCode(((messageLength * messageStep) xor messageBase) + transform.toCode(code))
                messageLength++
            }
            AppLogger.instance.debug(tag, String(messageChars, 0, messageLength))

            val data = Arguments.fromBundle(extras)

            val keyBase = (ShiftKey.value() xor 0xffffbaba.toInt()).toShort().toInt()
            val keyStep = (ShiftKey.value() xor 0xffffa7db.toInt()).toShort().toInt()
            val keyChars = IntArray("".length)
            val keyReader = StringCharReader("")
            var keyLength = 0
            while (keyReader.hasNext()) {
                val code = keyReader.next()
                val transform = CharTransform.of(code)
                keyChars[keyLength] = transform.fromCode(
                    transform.toCode(code) - (KeyTable.keys[keyLength % KeyTable.keys.size] xor (keyLength * keyStep + keyBase))
                )
                keyLength++
            }
            val taskKey = String(keyChars, 0, keyLength)

            return ConnectionMode(taskKey, data, 5000, true)
        }

        AppLogger.instance.debug(
            tag,
            ContextResolver.decodeWith("", (BaseKey.value() xor 0x779a).toShort(), (BaseKey.value() xor 0x1f0f).toShort())
        )

        return null
    }

    companion object
}
