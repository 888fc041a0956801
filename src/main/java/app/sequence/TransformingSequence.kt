/*
 * Lazily applies transform to each source element as it is read, starting a fresh source iterator
 * per iterator call.
 */
package app.sequence

class TransformingSequence<T, R>(
    private val source: Sequence<T>,
    private val transform: (T) -> R
) : Sequence<R> {
    override fun iterator(): Iterator<R> {
        return TransformingIterator()
    }

    private inner class TransformingIterator : Iterator<R> {
        private val iterator = source.iterator()

        override fun hasNext(): Boolean = iterator.hasNext()

        override fun next(): R {
            // transform runs on every next call and its result is not cached.
            return transform(iterator.next())
        }
    }
}
