/*
 * Small list helpers for appending a value and for emptiness checks that tolerate null.
 */
package app.util2

object ListUtils {

    /**
     * Builds a new list one longer than the input, e.g. [a, b] with c gives [a, b, c].
     */
    fun appendPadded(list: List<Any?>, value: Any?): List<Any?> =
        (0 until (list.size + 1)).map { idx ->
            when (idx) {
                in list.indices -> list[idx]
                else -> value
            }
        }

    fun isNotEmpty(list: List<*>?): Boolean =
        list != null && list.isNotEmpty()

}
