/*
 * Responds to any flow error only by calling step on the shared store.
 */
package T

import kotlinx.coroutines.flow.FlowCollector

class ErrorHandler(private val store: ParamStore) {
    suspend fun handleError(collector: FlowCollector<TaskScheduler>, error: Throwable) {
        store.step()
    }
}
