package app.collections

import app.types.Pair2

/** Map helpers. */
object MapBuilder {
    /** A map of the given pairs in their order; a later pair replaces an earlier one with the same key. */
    @JvmStatic
    fun <K, V> build(vararg pairs: Pair2<K, V>): Map<K, V> {
        val map = LinkedHashMap<K, V>(pairs.size * 2)
        for (pair in pairs) map[pair.first] = pair.second
        return map
    }
}
