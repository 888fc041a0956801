package app.context

import android.content.Context
import android.content.ContextWrapper

object ContextUtils {
    /** Find a context of type [T] by unwrapping [ContextWrapper]s, or return null if no matching context can be found. */
    @JvmStatic
    fun <T : Any> findContextOfType(context: Context, type: Class<T>): T? {
        var ctx: Context? = context
        while (!type.isInstance(ctx)) {
            if (ctx !is ContextWrapper) return null
            val baseContext: Context? = ctx.baseContext
            if (ctx === baseContext) return null
            ctx = baseContext
        }

        @Suppress("UNCHECKED_CAST")
        return ctx as T
    }
}
