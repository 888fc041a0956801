/*
 * A React Native event with an empty payload. Its name is built one character at a time from two
 * values derived from LongStore's seed.
 */
package app.events3

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

import app.loader2.CharTransform
import app.loader2.LongStore
import app.loader2.StringCharReader

class SelectionEvent(surfaceId: Int, viewTag: Int) : Event(surfaceId, viewTag) {
    companion object

    override fun getEventName(): String {
        // The event name is decoded at runtime
        val shift = (LongStore.getSeed() xor 0xffff940b.toInt()).toShort()
        // Both values XOR the same seed with different constants and are cut to 16 bits.
        val offset = (LongStore.getSeed() xor 0xfffffc16.toInt()).toShort()
        val encoded = ""
        val codePoints = IntArray(encoded.length)
        val reader = StringCharReader(encoded)
        var index = 0
        while (reader.hasNext()) {
            val ch = reader.next()
            val transform = CharTransform.forChar(ch)
            // The amount subtracted is shift plus the position, so it grows by one per character.
            codePoints[index] = transform.fromCode(transform.toCode(ch) - (shift + index) - offset)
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
