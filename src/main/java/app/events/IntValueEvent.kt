package app.events

import app.loader2.CharTransform
import app.loader2.ContextResolver
import app.loader2.MaskSeed
import app.loader2.OffsetSeed
import app.loader2.StringCharReader
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class IntValueEvent(surfaceId: Int,viewId: Int, val count: Int) : Event<IntValueEvent?>(surfaceId,viewId) {

    override fun getEventName(): String {
        val key = (OffsetSeed.seed() xor 0x60df).toShort()
        val offset = (OffsetSeed.seed() xor 0x7ab0).toShort()
        val codePoints = IntArray("".length)
        val reader = StringCharReader("")
        var index = 0
        while (reader.hasNext()) {
            val c = reader.next()
            val transform = CharTransform.of(c)
            codePoints[index] = transform.encode(key + index + transform.decode(c) - offset)
            index++
        }
        return String(codePoints, 0, index)
    }

    override fun getEventData(): WritableMap {
        val eventData = Arguments.createMap()
        eventData.putInt(
            ContextResolver.xorDecode(
                "",
                (MaskSeed.seed() xor 0xffffaf75.toInt()).toShort()
            ), count)
        return eventData;
    }

    companion object
}
