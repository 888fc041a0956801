/*
 * Logs each call-state broadcast with a rebuilt prefix and tag, and starts phone-state listening
 * only when the action matches one decoded value. Both strings come from per-character loops keyed
 * by SaltKey and PadKey values.
 */
package com.talmelix.callfilter.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import codec.CharCodec
import codec.CharCursor
import codec.PadKey
import codec.SaltKey
import codec.ShiftKey
import codec.StepDecoder

import app.log3.AppLogger

class CallStateBroadCastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val state = intent.action
        // Decodes the log prefix character by character.
        val prefixKey = (SaltKey.key() xor 0x6421).toShort().toInt()
        val prefixCodes = IntArray("".length)
        val prefixCursor = CharCursor("")
        var prefixLength = 0
        while (prefixCursor.hasNext()) {
            val ch = prefixCursor.next()
            val charCodec = CharCodec.of(ch)
            // Every character is shifted up by three times the key plus its index, so with a key
            // of 2 the character at index 1 rises by 7.
            prefixCodes[prefixLength] = charCodec.fromCode(prefixKey + prefixKey + prefixKey + prefixLength + charCodec.toCode(ch))
            prefixLength++
        }
        val message = String(prefixCodes, 0, prefixLength) + state
        val tagMask = (PadKey.key() xor 0x287c).toShort().toInt()
        val tagStep = (PadKey.key() xor 0x5042).toShort().toInt()
        val tagCodes = IntArray("".length)
        val tagCursor = CharCursor("")
        var tagLength = 0
        while (tagCursor.hasNext()) {
            val ch = tagCursor.next()
            val charCodec = CharCodec.of(ch)
            // The offset is (index times step) xor mask, so it changes with each position rather
            // than staying constant.
            tagCodes[tagLength] = charCodec.fromCode(charCodec.toCode(ch) - ((tagLength * tagStep) xor tagMask))
            tagLength++
        }
        AppLogger.debug(String(tagCodes, 0, tagLength), message)
        // Any other action is only logged and starts no listener.
        if (intent.action == StepDecoder.decode("", (ShiftKey.key() xor 0x5a3f).toShort())) {
            PhoneStateReceiver.listen(context)
        }
    }

    companion object
}
