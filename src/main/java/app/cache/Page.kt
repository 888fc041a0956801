package app.cache

/** A page kept in PageCache under its key. */
interface Page {
    val key: Key

    /** What a page is registered and looked up by. */
    interface Key
}
