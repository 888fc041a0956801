package app.log

/** Receives the app's log events: messages, tagged lines, data events and errors. */
interface CallFilterUtils {
    fun logInfo(tag: String, message: String)
    fun logEvent(tag: String, event: String, data: Map<String, Any?>?)
    fun logWithFlag(tag: String, message: String, flag: Boolean)
    fun isEnabled(tag: String): Boolean
    fun logTagged(tag: String, level: String, message: String)
    fun logData(tag: String, event: String, data: Map<String, Any?>?)
    fun logError(tag: String, event: String, throwable: Throwable, data: Map<String, Any?>?)
    fun dispatch(m: Int, vararg args: Any?): Any?
}
