package com.talmelix.callfilter.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talmelix.callfilter.SimChangeHandler
import loader.Counter
import app.loader2.LongMixer
import app.loader2.RandomSource3
import loader.TextDecoder
import app.log3.AppLogger

class SimChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {

        logDebug(TextDecoder.decodeWithKeys("", (Counter.nextRandomInt() xor 0x2c56).toShort(),
            (Counter.nextRandomInt() xor 0x7322).toShort()) + intent?.action)
        val simActionKey = (RandomSource3.secureInt() xor 0x979).toShort().toInt()
        val simAction = decodeChars("") { value, index -> (simActionKey xor index) + value }
        if (intent != null && intent.action == simAction) {
            val extras = intent.extras
            SimChangeHandler().onReceive(context, extras)
        }
    }

    companion object {
        private fun logDebug(message: String) {
            val tagKey = (LongMixer.getIntValue() xor 0xffff8f64.toInt()).toShort().toInt()
            AppLogger.instance.debug(decodeChars("") { value, index -> tagKey + index + value }, message)
        }
    }
}
