package datastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler

internal class FunctionCorruptionHandler(private val handler: (CorruptionException) -> Any?) : CorruptionHandler<Any?> {
    override suspend fun handleCorruption(ex: CorruptionException): Any? {
        return handler(ex)
    }
}
