package app.http2

/** List helpers. */
object ListUtils {
    /** The elements of [a] and [b] taken in turn, starting with [a]; the rest of the longer one follows. */
    @JvmStatic
    fun <T> interleave(a: Iterable<T>, b: Iterable<T>): List<T> {
        val ia = a.iterator()
        val ib = b.iterator()
        val result = ArrayList<T>()
        while (ia.hasNext() || ib.hasNext()) {
            if (ia.hasNext()) result.add(ia.next())
            if (ib.hasNext()) result.add(ib.next())
        }
        return result
    }
}
