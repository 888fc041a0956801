/*
 * Adapts a plain function into a corruption handler that ignores the session and returns whatever
 * the function returns.
 */
package datastore

import androidx.datastore.core.CorruptionException
import T.d_2
import app.session.e_2

internal class FunctionCorruptionHandler(private val handler: (CorruptionException) -> Any?) : d_2 {
    override fun a(e: CorruptionException, session: e_2): Any? {
        return handler(e)
    }
}
