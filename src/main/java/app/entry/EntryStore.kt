package app.entry

/** Stored entries by key. */
interface EntryStore {
    fun find(key: String): Entry?

    interface Entry {
        val count: Int?
    }
}
