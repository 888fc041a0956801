/*
 * Reports whether the app's target level is at least 36, and checks this only on devices running
 * API 36 or newer. It builds a class name, a method name and a field name from character readers.
 * It then invokes that method on the context to obtain an ApplicationInfo and reads the named
 * field from it reflectively. On older devices it returns false without any reflection.
 */
package compat

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import app.loader2.CharTransform
import app.loader2.RandomSource
import app.loader2.RandomSource3
import app.loader2.ReflectionUtil2
import app.loader2.SeedRandom
import app.loader2.StringCharReader
import java.lang.reflect.InvocationTargetException

/**
 * On API 36 and newer, reads a level from the context's [ApplicationInfo] through
 * reflection and checks whether it is at least 36.
 */
public object TargetSdkChecker {

    @JvmStatic
    public fun targetsApi36(context: Context): Boolean {
        // Below API 36 nothing is looked up and the answer is false.
        if (Build.VERSION.SDK_INT >= 36) {
            val ownerKey = (SeedRandom.nextInt2() xor 0x36eb).toShort()
            val ownerStep = (SeedRandom.nextInt2() xor 0x3ee0).toShort()
            val ownerChars = IntArray("".length)
            val ownerReader = StringCharReader("")
            var ownerIndex = 0
            while (ownerReader.hasNext()) {
                val code = ownerReader.nextCode()
                val transform = CharTransform.forCode(code)
                // Each decoded slot is shifted forward by key + step + index, so consecutive
                // characters get offsets one apart.
                ownerChars[ownerIndex] = transform.encodeSlot(ownerKey + ownerIndex + transform.decodeSlot(code) + ownerStep)
                ownerIndex++
            }
            val ownerClass = Class.forName(String(ownerChars, 0, ownerIndex))

            val methodKey = (SeedRandom.nextInt2() xor 0x453e).toShort()
            val methodChars = IntArray("".length)
            val methodReader = StringCharReader("")
            var methodIndex = 0
            while (methodReader.hasNext()) {
                val code = methodReader.nextCode()
                val transform = CharTransform.forCode(code)
                methodChars[methodIndex] = transform.encodeSlot(methodKey + methodKey + methodKey + methodIndex + transform.decodeSlot(code))
                methodIndex++
            }
            // getMethod finds only public methods taking no parameters, including inherited ones.
            val method = ownerClass.getMethod(String(methodChars, 0, methodIndex))
            val result = try {
                method.isAccessible = true
                method.invoke(context)
            } catch (e: InvocationTargetException) {
                // Unwraps the exception thrown by the invoked method so the caller sees that
                // failure rather than the reflection wrapper.
                throw e.cause!!
            }
            // Throws ClassCastException if the call returns anything other than an
            // ApplicationInfo.
            val info = result as ApplicationInfo

            val fieldOwnerName = ReflectionUtil2.decodeString(
                "",
                (RandomSource3.seed() xor 0xffff8bb4.toInt()).toShort(),
                (RandomSource3.seed() xor 0xffffef72.toInt()).toShort()
            )
            val fieldKey = (RandomSource.getSeedInt() xor 0xffffdf8e.toInt()).toShort()
            val fieldChars = IntArray("".length)
            val fieldReader = StringCharReader("")
            var fieldIndex = 0
            while (fieldReader.hasNext()) {
                val code = fieldReader.nextCode()
                val transform = CharTransform.forCode(code)
                // Subtracts key xor index, so the offset does not grow linearly; with key 4, index
                // 0 subtracts 4, index 1 subtracts 5 and index 4 subtracts 0.
                fieldChars[fieldIndex] = transform.encodeSlot(transform.decodeSlot(code) - (fieldKey.toInt() xor fieldIndex))
                fieldIndex++
            }
            val fieldName = String(fieldChars, 0, fieldIndex)

            var value: Any? = null
            try {
                val fieldOwner = Class.forName(fieldOwnerName)
                // getField finds public fields only, including inherited ones.
                val field = fieldOwner.getField(fieldName)
                field.isAccessible = true
                value = field.get(info)
            } catch (t: Throwable) {
                // A failed lookup leaves the value null.
            }
            // The read level is compared against 36; 35 gives false and 36 gives true.
            return (value as Int) >= 36
        }
        return false
    }
}
