/*
 * Unwraps a stream of TaskScheduler states for a downstream collector: a CallFilterUtils passes
 * its value on, a ClosedSignal rethrows its cause, and an AppConfig or IdleSignal raises
 * IllegalStateException.
 */
package T

import kotlinx.coroutines.flow.FlowCollector
import app.loader2.LongMixer
import app.loader2.ReflectionUtils

class GuardedCollector(private val downstream: FlowCollector<Any?>) : FlowCollector<TaskScheduler> {
    override suspend fun emit(value: TaskScheduler) {
        when (value) {
            is ClosedSignal -> throw value.cause()
            is CallFilterUtils -> downstream.emit(value.value())
            is AppConfig, is IdleSignal -> throw IllegalStateException(ReflectionUtils.xorString("", (LongMixer.getIntValue() xor 0xffffe771.toInt()).toShort()))
        }
    }
}
