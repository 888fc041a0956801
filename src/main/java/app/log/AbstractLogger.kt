package app.log

abstract class AbstractLogger : CallFilterUtils {
    override fun logInfo(tag: String, message: String) {
    }

    override fun logEvent(tag: String, event: String, data: Map<String, Any?>?) {
    }

    override fun logWithFlag(tag: String, message: String, flag: Boolean) {
    }

    override fun isEnabled(tag: String): Boolean = false

    override fun logTagged(tag: String, level: String, message: String) {
    }

    override fun logData(tag: String, event: String, data: Map<String, Any?>?) {
    }

    override fun logError(tag: String, event: String, throwable: Throwable, data: Map<String, Any?>?) {
    }

    // Method ids are taken modulo 5130; the base bodies are empty, so only the isEnabled id (1942) yields a value.
    override fun dispatch(m: Int, vararg args: Any?): Any? = when (m % 5130) {
        1942 -> false
        else -> null
    }
}
