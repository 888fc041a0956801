package app.events

import app.loader2.KeySeed
import app.loader2.ReflectionHelper2
import app.loader2.ReflectionUtil2
import app.loader2.ShiftSeed
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class FloatValueEvent(surfaceId: Int, viewId: Int, val ratio: Float) :
    Event<FloatValueEvent?>(surfaceId, viewId) {

    override fun getEventName(): String =
        ReflectionHelper2.xorDecode("", (KeySeed.seed() xor 0xffff8a4a.toInt()).toShort())

    override fun getEventData(): WritableMap {
        val eventData = Arguments.createMap()
        eventData.putDouble(
            ReflectionUtil2.xorDecode(
                "",
                (ShiftSeed.seed() xor 0x67ae).toShort(),
                (ShiftSeed.seed() xor 0x62ae).toShort()
            ),
            ratio.toDouble()
        )
        return eventData
    }

    companion object
}
