/*
 * Tests a permission string by calling a one-argument method, found by a decoded name on a decoded
 * class, with the context as receiver. hasPermission forwards to call with a fixed key, and call
 * turns the int that the method returns into a Boolean by comparing it with PERMISSION_GRANTED.
 */
package apptentive.com.android.feedback.utils

import android.content.Context
import android.content.pm.PackageManager
import app.loader2.CipherTable
import app.loader2.KeyBasis
import app.loader2.KeyProvider
import app.loader2.KeySource
import app.loader2.StringRevealer
import app.loader2.StringUnmasker
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

internal object SystemUtils {

    fun hasPermission(context: Context, permission: String): Boolean {
        // Casts call's result to Boolean, so a key that misses branch 1 yields null and the cast
        // throws.
        return call(395011, context, permission) as Boolean
    }

    // The body is chosen by the access key modulo a runtime value; the permission
    // check is made through reflection with names decoded at runtime.
    fun call(accessKey: Int, vararg args: Any?): Any? {

        when (accessKey % (0x98f7091c.toInt() xor KeySource.value())) {
            1 -> {
                val thisArg = args[0] as Context
                val arg1 = args[1] as String
                // The class name, the parameter type and the method name each come from a
                // different decoder, all keyed by runtime values truncated to Short.
                val contextClass = Class.forName(StringRevealer.reveal("", (KeySource.value() xor 0xd5b).toShort()))
                val parameterTypes = arrayOf<Class<*>>(
                    Class.forName(CipherTable.decode("", (KeyBasis.value() xor 0x2984).toShort()))
                )
                val arguments = arrayOf<Any?>(arg1)
                val checkMethod: Method = contextClass.getMethod(
                    StringUnmasker.reveal("", (KeyProvider.value() xor 0x667f).toShort()),
                    *parameterTypes
                )
                // The cause of an InvocationTargetException is rethrown so callers see the
                // method's own exception.
                val result: Any? = try {
                    checkMethod.isAccessible = true
                    checkMethod.invoke(thisArg, *arguments)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                val check = result as Int

                // Any int other than PERMISSION_GRANTED, such as PERMISSION_DENIED, gives false.
                return check == PackageManager.PERMISSION_GRANTED
            }
        }

        return null
    }
}
