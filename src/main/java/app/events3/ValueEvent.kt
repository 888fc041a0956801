/*
 * A React Native event with an empty payload, whose name is built one character at a time from a
 * single key derived from MersenneRandom's seed.
 */
package app.events3

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

import app.loader2.CharTransform
import app.loader2.MersenneRandom
import app.loader2.StringCharReader

class ValueEvent(surfaceId: Int, viewTag: Int) : Event(surfaceId, viewTag) {
    companion object

    override fun getEventName(): String {
        // The event name is decoded at runtime
        val key = (MersenneRandom.getSeed() xor 0x3c11).toShort()
        val encoded = "a[[+]\\HIMIG"
        val codePoints = IntArray(encoded.length)
        val reader = StringCharReader(encoded)
        var index = 0
        while (reader.hasNext()) {
            val ch = reader.next()
            val transform = CharTransform.forChar(ch)
            // Each code point is the character's code plus twice the key plus its position, so
            // equal characters map differently at different positions.
            codePoints[index] = transform.fromCode(key + key + index + transform.toCode(ch))
            index++
        }
        return String(codePoints, 0, index)
    }

    public override fun getEventData(): WritableMap {
        return Arguments.createMap()
    }

    /**
     * Fixed at 0 for all instances.
     */
    override fun getCoalescingKey(): Short {
        return 0
    }
}
