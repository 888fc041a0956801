/*
 * Turns a call-filter Setting into a log line and, for outcomes that are not notified, an
 * analytics entry. onResult converts the decision with CallFilterApi.convertConfig, then builds a
 * separator, prefix and tag; the label and the constructor's notified flag appear in both
 * branches. When the converted config is notified, the line ends with its action. Otherwise it
 * ends with the blocked value, and a further string is assembled and recorded with
 * AnalyticsTracker.putEntry.
 */
package com.talmelix.callfilter

import app.util3.AnalyticsTracker
import android.content.Context
import core.Action
import app.log3.AppLogger
import app.log3.Setting
import app.loader2._u1ac3
import app.loader2._u1ad1_
import app.loader2._u1ad3__2
import app.loader2._u1ad3u867
import app.loader2._u1ad4u863
import app.loader2._u1ad4u870
import app.loader2._u1ad5u867
import app.loader2._u1ad8u863
import app.loader2._u863
import app.loader2.u862_
import app.loader2.u862u863

class SettingResultCallback(
    private val label: String,
    private val notified: Boolean,
    private val context: Context
) : CallFilterChecker.ResultCallback {
    override fun onResult(decision: Setting) {
        val config = CallFilterApi.convertConfig(decision)
        // The branch follows config.notified, not the constructor's notified field, so the two
        // values can differ.
        val isNotified = config.notified
        val separator = u862_.`ࡧ`("", (_u1ad3__2.___18() xor 0x3fb0).toShort())
        val prefix = u862u863.`_᫘`(
            "",
            (_u1ad5u867.___18() xor 0xfffff374.toInt()).toShort(),
            (_u1ad5u867.___18() xor 0xffffcfe0.toInt()).toShort()
        )
        val tag = _u863.`_ᫌ`("", (_u1ad4u870.___18() xor 0xffffbacf.toInt()).toShort())
        if (isNotified) {
            // A null action is logged as Action.ERROR.
            val action = config.action ?: Action.ERROR
            AppLogger.debug(
                tag,
                prefix + label + separator + notified + _u1ad4u863.`ࡡ`(
                    "",
                    (_u1ad3__2.___18() xor 0x53f0).toShort(),
                    (_u1ad3__2.___18() xor 0x1a86).toShort()
                ) + action
            )
        } else {
            val blocked = config.blocked
            AppLogger.debug(
                tag,
                prefix + label + separator + notified + _u1ad8u863.`_᫔`(
                    "",
                    (_u1ad1_.___18() xor 0x551a).toShort()
                ) + blocked
            )
            // Decode the encrypted string
            val key = (_u1ad3__2.___18() xor 0xc68).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var index = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val cipher = _u1ac3.`ࡧ`(code)
                // Each character here is the value read through cipher minus the sum of the key
                // and its index.
                codes[index] = cipher.`_᫏__4`(cipher.`_᫝__4`(code) - (key + index))
                index++
            }
            // Only this branch records analytics, passing the constructor's notified flag and the
            // string built above.
            AnalyticsTracker.putEntry(context, notified, String(codes, 0, index))
        }
    }
}
