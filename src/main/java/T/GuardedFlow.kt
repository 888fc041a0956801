/*
 * Wraps a TaskScheduler flow so that each collection goes through a new GuardedCollector, which
 * emits the unwrapped values.
 */
package T

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GuardedFlow(private val source: Flow<TaskScheduler>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect(GuardedCollector(collector))
    }
}
