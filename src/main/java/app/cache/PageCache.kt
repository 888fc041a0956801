package app.cache

import android.util.Log
import java.util.Collections
import java.util.LinkedHashMap
import kotlinx.coroutines.sync.Mutex

/**
 * Keeps pages by their key. A registered entry starts with a locked mutex
 * that is unlocked once its page is completed, so [loadAll] waits until
 * every registered page is there.
 */
object PageCache {
    data class Entry(
        val deferred: Mutex,
        var page: Page? = null,
    )

    @JvmField
    val pages: MutableMap<Page.Key, Entry> = Collections.synchronizedMap(LinkedHashMap())

    @JvmStatic
    fun register(key: Page.Key) {
        val tag = ""
        if (pages.containsKey(key)) {
            Log.d(tag, "" + key + "")
            return
        }
        pages[key] = Entry(Mutex(locked = true))
        Log.d(tag, "" + key + "")
    }

    private fun lookup(key: Page.Key): Entry =
        pages[key] ?: error("" + key + "")

    @JvmStatic
    fun complete(page: Page) {
        val key = page.key
        val entry = lookup(key)
        val existing = entry.page
        val prefix = ""
        val tag = ""
        if (existing != null) {
            Log.d(tag, prefix + key + "")
            return
        }
        entry.page = page
        Log.d(tag, prefix + key + "")
        entry.deferred.unlock()
    }

    fun load(key: Page.Key): Page =
        lookup(key).page ?: error("" + key + "")

    suspend fun loadAll(): Map<Page.Key, Page> {
        return pages.mapValues { (key, entry) ->
            // waits until the page of this entry has been completed
            entry.deferred.lock(null)
            try {
                load(key)
            } finally {
                entry.deferred.unlock(null)
            }
        }
    }
}
