/*
 * Lazily creates one shared ClientConnectionManager on first load and starts it when ready,
 * ignoring any exception.
 */
package app.cache

import app.encoding2.ClientConnectionManager

object ConfigHolder {
    lateinit var config: ClientConnectionManager

    @JvmStatic
    fun load() {

        try {
            // Keeps repeated load calls from replacing an existing instance.
            if (!::config.isInitialized) {
                config = ClientConnectionManager.create()
            }
            if (config.isReady()) {
                config.start()
            }
        } catch (e: Exception) {
            // Failures while loading are ignored.
        }

    }
}
