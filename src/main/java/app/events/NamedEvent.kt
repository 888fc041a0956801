package app.events

import app.loader2.CharTransform
import app.loader2.SaltSeed
import app.loader2.SeedTable
import app.loader2.StringCharReader
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class NamedEvent(surfaceId: Int, viewId: Int) : Event<NamedEvent?>(surfaceId, viewId) {

    override fun getEventName(): String {
        val key = (SaltSeed.seed() xor 0x6886).toShort()
        val factor = (SaltSeed.seed() xor 0x53c6).toShort()
        val codePoints = IntArray("".length)
        val reader = StringCharReader("")
        var index = 0
        while (reader.hasNext()) {
            val c = reader.next()
            val transform = CharTransform.of(c)
            val decoded = transform.decode(c)
            codePoints[index] = transform.encode(
                (SeedTable.table[index % SeedTable.table.size].toInt() xor (key + key + index * factor)) + decoded
            )
            index++
        }
        return String(codePoints, 0, index)
    }

    override fun getEventData(): WritableMap {
        return Arguments.createMap()
    }

    companion object
}
