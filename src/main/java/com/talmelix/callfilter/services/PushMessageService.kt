/*
 * Handles Firebase Cloud Messaging callbacks for new tokens and incoming messages. A new token is
 * logged, saved to preferences, queued for upload through PushTokenWorker and passed to
 * Localytics. An incoming message goes to handleDataMessage when its data map contains a given
 * key; otherwise a notification is shown and PushDataWorker is scheduled with the data. The
 * companion's register requests the current token and chains success, failure, cancel and
 * completion callbacks, and unregister reverses it. Log tags, log texts and map or preference keys
 * are built at runtime from key values xored with constants and passed through decodeCodePoints or
 * the codec decoders.
 */
package com.talmelix.callfilter.services

import android.content.Context
import codec.CharCodec
import codec.CodePointIterator
import codec.Flipper
import codec.Inverter
import codec.KeyBase
import codec.KeyMask
import codec.KeyPad
import codec.KeySalt
import codec.KeySeed
import codec.KeyShift
import codec.KeyTable
import codec.KeyTweak
import codec.Masker
import codec.Mixer
import codec.Rotator
import codec.Scrambler
import codec.Shifter
import codec.Shuffler
import codec.Swapper
import com.talmelix.callfilter.AppPreferences
import com.talmelix.callfilter.NotificationHelper
import com.talmelix.callfilter.workers.PushDataWorker
import com.talmelix.callfilter.workers.PushTokenWorker
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.localytics.androidx.Localytics
import app.log3.AppLogger

/**
 * Decodes an obfuscated literal: every code point is mapped to a value, shifted by
 * [transform] (given the position and that value) and mapped back to a code point.
 */
private inline fun decodeCodePoints(encoded: String, transform: (index: Int, value: Int) -> Int): String {
    // Sized by UTF-16 length, which is never less than the code point count, so the array cannot
    // overflow when surrogate pairs appear.
    val codePoints = IntArray(encoded.length)
    val iterator = CodePointIterator(encoded)
    var count = 0
    while (iterator.hasNext()) {
        val codePoint = iterator.next()
        val codec = CharCodec.forCodePoint(codePoint)
        // The transform receives the code point position, not the char index: after one surrogate
        // pair, count trails the char offset by one.
        codePoints[count] = codec.fromValue(transform(count, codec.toValue(codePoint)))
        count++
    }
    // Only the first count slots are filled, so the string is cut there.
    return String(codePoints, 0, count)
}

class PushMessageService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        // The xor result is truncated to Short; in the lambda each Short widens back to Int when
        // added. For example, with prefixKey 2 and index 1, the value drops by 7.
        val prefixKey = (KeyPad.value() xor 0xfffff6b8.toInt()).toShort()
        val logMessage = decodeCodePoints("") { index, value ->
            value - (prefixKey + prefixKey + prefixKey + index)
        } + token
        val tagKey = (KeyShift.value() xor 0xfffff674.toInt()).toShort()
        val stepKey = (KeyShift.value() xor 0xffffe9c8.toInt()).toShort()
        AppLogger.debug(decodeCodePoints("") { index, value ->
            ((index * stepKey) xor tagKey.toInt()) + value
        }, logMessage)

        // scheduleTokenUpload is private to the companion but reachable here. It stores the token
        // before queueing the upload worker.
        Companion.scheduleTokenUpload(this, token)

        Localytics.setPushRegistrationId(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val details = message.d()
        val logKey = (KeyMask.value() xor 0x3c8f).toShort()
        // Kotlin string concatenation renders details with toString, or as "null" if it is null.
        val logMessage = decodeCodePoints("") { index, value -> logKey + index + value } + details
        val tagKey = (KeyPad.value() xor 0xffff98fc.toInt()).toShort()
        AppLogger.debug(decodeCodePoints("") { index, value -> (tagKey.toInt() xor index) + value }, logMessage)

        // Presence of this key alone chooses the path; its value is never read here.
        if (message.data.containsKey(
                Shuffler.decode("", (KeySalt.value() xor 0x4a9c).toShort(), (KeySalt.value() xor 0x4822).toShort())
            )
        ) {
            handleDataMessage(message)
        } else {
            handleNotificationMessage(message)
            // Runs even when handleNotificationMessage showed nothing, and receives the full data
            // map.
            PushDataWorker.schedule(this, message.data)
        }
    }

    private fun handleDataMessage(message: RemoteMessage) {
        val tagKey = (KeySalt.value() xor 0x202a).toShort()
        val stepKey = (KeySalt.value() xor 0x5adf).toShort()
        val tag = decodeCodePoints("") { index, value -> value - ((index * stepKey) xor tagKey.toInt()) }
        val messageKey = (KeyShift.value() xor 0xffff85b3.toInt()).toShort()
        AppLogger.debug(tag, decodeCodePoints("") { index, value -> value - (messageKey.toInt() xor index) })

        Localytics.tagPushReceivedEvent(message.data)
        val messageData = message.data
        val flagKey = (KeyShift.value() xor 0xffffc4ec.toInt()).toShort()
        // Cycles through KeyTable.table by index modulo its size. For example, with size 4, index
        // 5 reads entry 1. An empty table would make the modulo throw.
        if (messageData.containsKey(decodeCodePoints("") { index, value ->
                (KeyTable.table[index % KeyTable.table.size] xor (flagKey + flagKey + index)) + value
            })
        ) {
            // The second key selects between the two NotificationHelper handlers; both receive the
            // whole message.
            NotificationHelper.handleKeyedMessage(this, message)
        } else {
            NotificationHelper.handleMessage(this, message)
        }
    }

    private fun handleNotificationMessage(message: RemoteMessage) {
        // The safe calls make both values null when the message has no notification part, so
        // nothing is shown.
        val body = message.notification?.a()
        val title = message.notification?.c()
        if (title != null && body != null) {
            NotificationHelper.showNotification(this, title, body, null, null, null)
        }
    }

    companion object {
        fun register(context: Context) {
            try {
                // The try covers exceptions thrown while building this chain, which are logged as
                // warnings and not rethrown.
                FirebaseMessaging.getInstance().s()
                    .g { token: String ->
                        val logMessage = Swapper.decode(
                            "",
                            (KeySalt.value() xor 0x78a7).toShort(),
                            (KeySalt.value() xor 0x1cd3).toShort()
                        ) + token
                        AppLogger.info(Flipper.decode("", (KeySeed.value() xor 0x789e).toShort()), logMessage)
                        // An empty token is logged but not stored or uploaded.
                        if (token.isNotEmpty()) {
                            scheduleTokenUpload(context, token)
                        }
                    }
                    .e { failure ->
                        val messageKey = (KeyBase.value() xor 0xffffd0d8.toInt()).toShort()
                        val stepKey = (KeyBase.value() xor 0xffffcfeb.toInt()).toShort()
                        val logMessage = decodeCodePoints("") { index, value ->
                            value - ((index * stepKey) xor messageKey.toInt())
                        }
                        val tag = Inverter.decode("", (KeyMask.value() xor 0x6030).toShort())
                        // A null failure is logged without an exception attached.
                        if (failure != null) {
                            AppLogger.errorWithException(tag, logMessage, failure)
                        } else {
                            AppLogger.error(tag, logMessage)
                        }
                        // Makes the same call that unregister makes.
                        FirebaseMessaging.getInstance().m()
                    }
                    .a {
                        // A cancelled request needs no handling.
                    }
                    .c { task ->
                        val result = task.l()
                        val resultKey = (KeyPad.value() xor 0xffffc026.toInt()).toShort()
                        val logMessage = decodeCodePoints("") { index, value ->
                            (KeyTable.table[index % KeyTable.table.size] xor (resultKey + resultKey + index)) + value
                        } + result
                        AppLogger.info(
                            Scrambler.decode(
                                "",
                                (KeyPad.value() xor 0xffffae2c.toInt()).toShort(),
                                (KeyPad.value() xor 0xfffff9e4.toInt()).toShort()
                            ),
                            logMessage
                        )
                        // Reads task.l() again instead of reusing result, and schedules the upload
                        // with no emptiness check, unlike the success callback.
                        scheduleTokenUpload(context, task.l())
                    }
            } catch (e: Exception) {
                val tag = Mixer.decode(
                    "",
                    (KeyPad.value() xor 0xffffa32c.toInt()).toShort(),
                    (KeyPad.value() xor 0xffffe371.toInt()).toShort()
                )
                val messageKey = (KeyMask.value() xor 0x4603).toShort()
                AppLogger.warnWithException(tag, decodeCodePoints("") { index, value ->
                    value - (KeyTable.table[index % KeyTable.table.size] xor (messageKey + index))
                }, e)
            }
        }

        fun unregister() {
            FirebaseMessaging.getInstance().m()
            // The token preference is removed after the Firebase call, whichever key it was
            // written under.
            AppPreferences.getInstance().remove(
                Rotator.decode(
                    "",
                    (KeyBase.value() xor 0xffffeaa8.toInt()).toShort(),
                    (KeyBase.value() xor 0xffffba27.toInt()).toShort()
                )
            )
        }

        private fun scheduleTokenUpload(context: Context, token: String) {
            val logMessage = Shifter.decode("", (KeyMask.value() xor 0x67ae).toShort()) + token
            val offsetKey = (KeyTweak.value() xor 0x65f).toShort()
            val baseKey = (KeyTweak.value() xor 0x6517).toShort()
            // With offsetKey 10, baseKey 4 and index 2, each value grows by 8.
            val tag = decodeCodePoints("") { index, value -> offsetKey + index + value - baseKey }
            AppLogger.debug(tag, logMessage)
            // The token is saved before scheduling, so it stays stored even if scheduling fails
            // below.
            AppPreferences.getInstance().putString(Scrambler.decodeSingle("", (KeyMask.value() xor 0x21ad).toShort()), token)

            // A scheduling failure is only logged at debug level under the same tag and never
            // reaches the caller.
            try {
                PushTokenWorker.schedule(context, token)
            } catch (e: Exception) {
                AppLogger.debug(
                    tag,
                    Masker.decode("", (KeySeed.value() xor 0x308f).toShort(), (KeySeed.value() xor 0x6e5d).toShort())
                )
            }
        }
    }
}
