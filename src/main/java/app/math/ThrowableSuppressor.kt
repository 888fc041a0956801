/*
 * Looks up methods on Throwable by reflection so that one throwable can be passed to a method on
 * another. ThrowableMethods scans Throwable's public methods once, when the object is first used.
 * It keeps the first method whose name matches a decoded name and whose last parameter type is
 * Throwable, and separately the first method matching a second decoded name. invokeThrowableMethod
 * calls the first method when it was found and otherwise does nothing, while result builds a new
 * SuppressorBuffer on each access.
 */
package app.math

import app.array.ArrayIndices
import app.loader2.CharTransform
import app.loader2.LongMixer
import app.loader2.ReflectiveLoader3
import app.loader2.SeedGenerator
import app.loader2.StringCharReader
import app.suppress.SuppressorBuffer
import app.suppress.SuppressorResult
import java.lang.reflect.Method

abstract class ThrowableSuppressor {
  // Invokes the looked-up Throwable method on t, if it was found
  open fun invokeThrowableMethod(t: Throwable, other: Throwable) {
    val throwableParamMethod = ThrowableMethods.throwableParamMethod
    throwableParamMethod?.invoke(t, other)
  }

  open val result: SuppressorResult
    get() {
      return SuppressorBuffer()
    }

  object ThrowableMethods {

    /** non-null if a matching method taking a Throwable was found. */
    val throwableParamMethod: Method?

    /** non-null if a method with the looked-up name was found. */
    val namedMethod: Method?

    init {
      val methods = Throwable::class.java.methods
      var throwableParam: Method? = null
      var named: Method? = null
      for (method in methods) {
        val name = method.name
        // Decode the method name to look for
        val base = (LongMixer.key() xor 0xffff8785.toInt()).toShort()
        val step = (LongMixer.key() xor 0xffff92d1.toInt()).toShort()
        val codes = IntArray("".length)
        val reader = StringCharReader("")
        var length = 0
        while (reader.hasNext()) {
          val code = reader.nextCode()
          val transform = CharTransform.of(code)
          // Each character value is offset by its index times step, xored with base, and then
          // mapped back through that character's transform.
          codes[length] = transform.fromValue(((length * step) xor base.toInt()) + transform.toValue(code))
          length++
        }
        if (name == String(codes, 0, length)) {
          val parameterTypes = method.parameterTypes
          if (ArrayIndices.lastElement(parameterTypes) == Throwable::class.java) {
            throwableParam = method
            break
          }
        }
      }
      // This scan is separate so the name-only match is still found when the first loop breaks
      // early.
      for (method in methods) {
        if (method.name == ReflectiveLoader3.decode("", (SeedGenerator.key() xor 0x3e83).toShort(),
            (SeedGenerator.key() xor 0x1d97).toShort())) {
          named = method
          break
        }
      }
      throwableParamMethod = throwableParam
      namedMethod = named
    }
  }
}
