/*
 * Mutable header collection keyed by name: putting or copying an existing name replaces its
 * earlier entry.
 */
package app.http

class HeaderMap : ParamStore() {

    fun clear() {
        entries.clear()
    }

    fun putAll(other: ParamStore) {
        for (entry in other) {
            val k = entry.name
            val v = entry.value
            put(k, v)
        }
    }

    fun put(name: String, value: String) {
        entries[name] = ParamEntry(name, value)
    }
}
