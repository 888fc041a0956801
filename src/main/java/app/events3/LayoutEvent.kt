/*
 * A React Native event with an empty payload, whose name is decoded by ContextResolver.decode with
 * a key derived from SeedRandom's seed.
 */
package app.events3

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

import app.loader2.ContextResolver
import app.loader2.SeedRandom

class LayoutEvent(surfaceId: Int, viewTag: Int) : Event(surfaceId, viewTag) {
    companion object

    override fun getEventName(): String {
        return ContextResolver.decode("", (SeedRandom.getSeed() xor 0x35c9).toShort())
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
