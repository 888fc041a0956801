package com.talmelix.callfilter.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talmelix.callfilter.EventBridge
import com.talmelix.callfilter.MainApplication
import app.log3.AppLogger
import app.loader2.CharTransform
import app.loader2.CipherTable
import strings.KeyOffset
import strings.KeyPad
import strings.KeySalt
import app.loader2.StringCharReader
import strings.StringDecoder
import strings.StringUnmasker
import strings.TextUnmasker
import java.lang.reflect.InvocationTargetException

/**
 * Reacts to date changes by passing the MainApplication on to the event handling.
 */
class DateChangeBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(ctx: Context?, intent: Intent) {
        var app: MainApplication? = null
        val resolved: Context?
        if (ctx != null) {
            // Resolve a context from the given one via reflection
            val classKey = (KeySalt.get() xor 0xffff83a6.toInt()).toShort()
            val classCodes = IntArray("".length)
            val classReader = StringCharReader("")
            var classLength = 0
            while (classReader.hasNext()) {
                val c = classReader.next()
                val transform = CharTransform.of(c)
                classCodes[classLength] = transform.fromCode(
                    transform.toCode(c) - (classKey + classKey + classKey + classLength)
                )
                classLength++
            }
            val contextClass = Class.forName(String(classCodes, 0, classLength))
            val method = contextClass.getMethod(
                StringDecoder.decode(
                    "",
                    (KeyOffset.get() xor 0x3f4e).toShort(),
                    (KeyOffset.get() xor 0x3926).toShort()
                )
            )
            val result: Any? = try {
                method.isAccessible = true
                method.invoke(ctx)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            resolved = result as Context?
        } else {
            resolved = null
        }
        if (resolved is MainApplication) {
            app = resolved
        }

        val tag = TextUnmasker.unmask("", (KeyPad.get() xor 0xffffe2c9.toInt()).toShort())
        val nonNullApp = app
        if (nonNullApp != null) {
            val noteKey = (KeyOffset.get() xor 0x2134).toShort()
            val noteStep = (KeyOffset.get() xor 0x73fb).toShort()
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

            EventBridge.onDateChanged(nonNullApp)
        } else {
            AppLogger.instance.debug(
                tag,
                StringUnmasker.unmask(
                    "",
                    (KeyPad.get() xor 0xffffa999.toInt()).toShort(),
                    (KeyPad.get() xor 0xffff8323.toInt()).toShort()
                )
            )
        }
    }

    companion object
}
