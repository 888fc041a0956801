package T

import kotlinx.coroutines.DisposableHandle

/** Stops a listener from hearing about moves of the file at [path]. */
class SecretBlob(private val path: String, private val listener: (String?) -> Unit) : DisposableHandle {
    override fun dispose() {
        SharedFileObserver.unobserve(path, listener)
    }
}
