package app.callback3

import reflection.kotlin.KBase
import app.loader2._u1ac3
import app.loader2._u1ad3u867
import app.loader2._u1ad9u867

/**
 * Base class that holds a value and lets subclasses veto and react to changes of it.
 */
abstract class StateHolder(
    @JvmField var value: Any?
) : StatefulProcessor {

    /**
     * Called after the value has changed.
     */
    abstract fun onValueChanged(state: KBase, oldValue: Any?, newValue: Any?)

    override fun process(userId: Any?, state: KBase): Any? = value

    /**
     * Stores the new value if [shouldUpdate] accepts it and then reports the change.
     */
    override fun update(userId: Any?, state: KBase, value: Any?) {
        val oldValue = this.value
        if (shouldUpdate(state, oldValue, value)) {
            this.value = value
            onValueChanged(state, oldValue, value)
        }
    }

    /**
     * Decides whether a new value is accepted; every value is accepted by default.
     */
    open fun shouldUpdate(state: KBase, oldValue: Any?, newValue: Any?): Boolean =
        true

    override fun toString(): String {
        val key = (_u1ad9u867.___18() xor 0xffffef21.toInt()).toShort()
        val decoded = IntArray("".length)
        val reader = _u1ad3u867("")
        var i = 0
        while (reader.`_᫕__10`()) {
            val ch = reader.`_᫉__4`()
            val codec = _u1ac3.ࡧ(ch)
            decoded[i] = codec.`_᫏__4`(key + key + i + codec.`_᫝__4`(ch))
            i++
        }
        return "${String(decoded, 0, i)}$value)"
    }
}
