/*
 * Logs a throwable's message at debug level, using a tag and a message prefix that are decoded at
 * runtime from fixed keys mixed with cached integers. accept casts its argument and hands it to
 * the logging method.
 */
package com.talmelix.callfilter.nativemodules.database

import app.functional.ValueConsumer
import loader.LabelDecoder
import app.loader2.LongMixer
import app.loader2.LongStore
import loader.StringDecoder
import app.log3.AppLogger

object ThrowableLogger : ValueConsumer {

    fun handleThrowable(error: Throwable) {
        // A null message is appended to the prefix as the text null.
        AppLogger.instance.debug(
            StringDecoder.decodeString(
                "",
                (LongStore.getCachedInt() xor 0xffff936d.toInt()).toShort(),
                (LongStore.getCachedInt() xor 0xffffd75b.toInt()).toShort()
            ),
            LabelDecoder.decodeLabel(
                "",
                (LongMixer.getIntValue() xor 0xffff95bc.toInt()).toShort()
            ) + error.message
        )
    }

    override fun accept(p0: Any?) {
        // A null or non-Throwable argument makes this cast throw.
        handleThrowable(p0 as Throwable)
    }
}
