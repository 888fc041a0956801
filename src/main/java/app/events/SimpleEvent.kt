package app.events

import app.loader2.NonceSeed
import app.loader2.ReflectionHelper2
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class SimpleEvent(surfaceId: Int, viewId: Int) : Event<SimpleEvent?>(surfaceId, viewId) {
    override fun getEventName(): String =
        ReflectionHelper2.xorDecode("", (NonceSeed.seed() xor 0xffffdcba.toInt()).toShort())

    override fun getEventData(): WritableMap = Arguments.createMap()

    companion object
}
