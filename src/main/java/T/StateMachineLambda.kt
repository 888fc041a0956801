package T

import kotlinx.coroutines.CoroutineScope

class StateMachineLambda(private val store: ParamStore) {
    suspend fun invokeWith(scope: CoroutineScope) {
        // Wait until ready before listening for signals
        store.gate().await()

        // Refresh on every signal unless the current state is AppConfig
        D8.g_2.h(store.signals().source())
            .collect(StateCollector(store))
    }
}
