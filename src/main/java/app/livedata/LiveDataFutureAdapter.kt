/*
 * Pairs a LiveData with a SettableFuture as a ListenableAdapter, with no behaviour of its own.
 */
package app.livedata

import androidx.lifecycle.LiveData
import com.google.common.util.concurrent.SettableFuture

class LiveDataFutureAdapter(
    val liveData: LiveData<*>,
    val future: SettableFuture<*>,
) : ListenableAdapter
