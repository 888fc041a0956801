/*
 * Shares one FileObserver per canonical directory path among many listeners, reacting only to
 * files moved into that directory. watchFile adds a listener under a lock, creating and starting
 * the observer for the first one, and unobserve removes it, stopping the observer once none
 * remain.
 */
package T

import android.os.FileObserver
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.callbackFlow

@Suppress("DEPRECATION")
class SharedFileObserver(private val path: String) : FileObserver(path, FileObserver.MOVED_TO) {
    /**
     * Copy-on-write lets onEvent iterate safely while listeners change under the lock.
     */
    private val listeners = CopyOnWriteArrayList<(String?) -> Unit>()

    override fun onEvent(event: Int, file: String?) {
        listeners.forEach { it.invoke(file) }
    }

    companion object {
        val observers = mutableMapOf<String, SharedFileObserver>()
        private val lock = Any()

        fun unobserve(path: String, listener: (String?) -> Unit) = synchronized(lock) {
            // The path must match the canonical path watchFile used as the key.
            val observer = observers[path] ?: return@synchronized
            observer.listeners.remove(listener)
            // The observer stays alive while other files in the same directory still have
            // listeners.
            if (observer.listeners.isEmpty()) {
                observers.remove(path)
                observer.stopWatching()
            }
        }

        // Emits once on start, then each time this file is moved into its parent directory.
        fun File.observeFile() = callbackFlow<Unit> {
            // Events carry bare names within the watched parent directory, so they are compared
            // against this file's name.
            val binding = watchFile(parentFile!!) { fileName ->
                if (fileName == name) {
                    trySendBlocking(Unit)
                }
            }
            // Collectors get one emission before any move happens.
            send(Unit)
            awaitClose {
                binding.dispose()
            }
        }

        private fun watchFile(file: File, listener: (String?) -> Unit): DisposableHandle {
            // Canonicalizing makes different spellings of one directory share a single observer.
            val path = file.canonicalFile.path
            synchronized(lock) {
                val observer =
                    observers.getOrPut(path) { SharedFileObserver(path) }
                observer.listeners.add(listener)
                // Only the first listener starts watching; later ones join the running observer.
                if (observer.listeners.size == 1) {
                    observer.startWatching()
                }
            }
            return SecretBlob(path, listener)
        }
    }
}
