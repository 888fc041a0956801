package app.livedata

/** Resolves a decoded literal; hands it back as it is. */
object StringUtil {
    @JvmStatic
    fun resolve(value: String): String = value
}
