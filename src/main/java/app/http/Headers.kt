/*
 * Stores HTTP headers keyed by name, in their original order, for lookup, iteration, comparison
 * and printing. The constructor copies the given map once, and every other member reads only that
 * copy.
 */
package app.http

import java.util.LinkedHashMap

abstract class Headers(map: Map<String, Header2> = emptyMap()) : Iterable<Header2> {

    /**
     * The copy keeps the caller's insertion order, and later changes to the caller's map do not
     * show up here.
     */
    val entries: Map<String, Header2> = LinkedHashMap(map)

    /**
     * The lookup needs an exact key match, with no case folding.
     */
    fun getHeader(name: String): Header2? = entries[name]
    override fun iterator(): Iterator<Header2> = entries.values.iterator()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means two different subclasses are never equal, even when
        // their entries match.
        if (javaClass != other?.javaClass) return false
        other as Headers
        if (entries != other.entries) return false
        return true
    }

    override fun hashCode(): Int = entries.hashCode()


    /**
     * Prints one header per line with no trailing newline. No headers gives an empty string.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        for (header in entries.values) {
            if (sb.isNotEmpty()) {
                sb.append('\n')
            }
            sb.append(header)
        }
        return sb.toString()
    }

    companion object

}
