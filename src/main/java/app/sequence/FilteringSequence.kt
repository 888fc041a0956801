/*
 * Wraps a sequence and yields its leading accepted elements, pulling one source element at a time
 * when hasNext or next asks.
 */
package app.sequence

class FilteringSequence<T>(
    private val source: Sequence<T>,
    private val predicate: (T) -> Boolean
) : Sequence<T> {
    override fun iterator(): Iterator<T> {
        return FilteringIterator()
    }

    private inner class FilteringIterator : Iterator<T> {
        private val iterator = source.iterator()
        private var state = -1 // -1: need to find next
        private var nextItem: T? = null

        // Looks at one element only: the sequence ends at the first element the predicate rejects.
        private fun advance() {
            if (iterator.hasNext()) {
                val next = iterator.next()
                if (predicate(next)) {
                    state = 1
                    nextItem = next
                    return
                }
            }
            // State 0 is final because advance only runs from -1, so filtering 2, 4, 5, 6 for even
            // values yields 2 and 4 and never reads 6.
            state = 0
        }

        override fun hasNext(): Boolean {
            if (state == -1) advance()
            return state == 1
        }

        override fun next(): T {
            if (state == -1) advance()
            if (state == 0) throw NoSuchElementException()
            @Suppress("UNCHECKED_CAST")
            val result = nextItem as T
            nextItem = null
            state = -1
            return result
        }
    }
}
