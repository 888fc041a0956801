package mediautil

/** Hash codes built from several values. */
object HashUtil {
    @JvmStatic
    fun hashObjects(vararg values: Any?): Int = values.contentHashCode()
}
