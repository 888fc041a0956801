/*
 * A React Native event with an empty payload, whose name is decoded by CipherTable.decodeXor with
 * a key derived from RandomSource3's seed.
 */
package app.events3

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

import app.loader2.CipherTable
import app.loader2.RandomSource3

class FocusEvent(surfaceId: Int, viewTag: Int) : Event(surfaceId, viewTag) {
    companion object

    override fun getEventName(): String {
        return CipherTable.decodeXor("", (RandomSource3.getSeed() xor 0x3410).toShort())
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
