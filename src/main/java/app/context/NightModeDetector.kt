/*
 * Reports whether the context's resources are in night UI mode. A class name and a method name are
 * rebuilt at runtime by shifting code points with keys derived from KeyBase.seed(). The class is
 * then loaded, the no-argument method is invoked with the context as receiver, and the night bits
 * of the returned Resources configuration are checked.
 */
package app.context

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import app.loader2.CharTransform
import codec.KeyBase
import app.loader2.StringCharReader
import java.lang.reflect.InvocationTargetException

object NightModeDetector {
    @JvmStatic
    fun isNightMode(context: Context): Boolean {
        // The resources are obtained reflectively through encoded class and method names.
        val classKey = (KeyBase.seed() xor 0xffff99aa.toInt()).toShort()
        // Each code point is shifted by twice the class key plus its position, so the same key
        // gives a different offset at every index.
        val classNameCodePoints = IntArray("".length)
        val classNameReader = StringCharReader("")
        var classNameLength = 0
        while (classNameReader.hasMore()) {
            val codePoint = classNameReader.nextCodePoint()
            val transform = CharTransform.forCodePoint(codePoint)
            classNameCodePoints[classNameLength] =
                transform.fromInt(classKey + classKey + classNameLength + transform.toInt(codePoint))
            classNameLength++
        }
        // Class.forName throws ClassNotFoundException if the rebuilt name matches no class, and
        // nothing here catches it.
        val type = Class.forName(String(classNameCodePoints, 0, classNameLength))

        val methodKey = (KeyBase.seed() xor 0xffff886f.toInt()).toShort()
        val methodKey2 = (KeyBase.seed() xor 0xfffff4bd.toInt()).toShort()
        val methodNameCodePoints = IntArray("".length)
        val methodNameReader = StringCharReader("")
        var methodNameLength = 0
        while (methodNameReader.hasMore()) {
            val codePoint = methodNameReader.nextCodePoint()
            val transform = CharTransform.forCodePoint(codePoint)
            methodNameCodePoints[methodNameLength] =
                transform.fromInt(transform.toInt(codePoint) - (methodKey + methodNameLength) - methodKey2)
            methodNameLength++
        }
        // Without parameter types, getMethod finds only a public method that takes no arguments.
        val method = type.getMethod(String(methodNameCodePoints, 0, methodNameLength))

        val resources = try {
            method.isAccessible = true
            method.invoke(context)
        } catch (e: InvocationTargetException) {
            // This rethrows the invoked method's own exception in place of the reflective wrapper;
            // if there is no cause, the !! throws NullPointerException.
            throw e.cause!!
        }
        val uiMode = (resources as Resources).configuration.uiMode
        // The mask keeps only the night bits, so a uiMode holding NIGHT_YES plus any TYPE bits
        // still matches, while NIGHT_NO or NIGHT_UNDEFINED gives false.
        return uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }
}
