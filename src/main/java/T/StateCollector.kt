/*
 * On each signal, asks the store to refresh with true unless the current state is AppConfig.
 */
package T

import kotlinx.coroutines.flow.FlowCollector

class StateCollector(private val store: ParamStore) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        if (store.state().current() is AppConfig) {
            return
        }
        store.refresh(true)
    }
}
