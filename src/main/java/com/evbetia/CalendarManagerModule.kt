/*
 * Exposes a React Native module whose one bridge method opens a calendar-event activity with the
 * caller's title attached as an extra. The log tag, module name, intent action, extra key, class
 * name, method name and reject code are each rebuilt at runtime from key values and per-character
 * shifts. setReminder builds the Intent, runs RuntimeGuard.check, then finds the launch method by
 * reflection and invokes it on the React context. It settles the promise with true, or rejects it
 * on any exception.
 */
package com.evbetia

import android.content.Intent
import android.provider.CalendarContract
import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import guard.CharCodec
import guard.CodePointReader
import guard.KeyBase
import guard.KeyMask
import guard.KeyOffset
import guard.KeySalt
import guard.KeySeed
import guard.KeyStep
import guard.KeyTable
import guard.RuntimeGuard
import guard.StringMixer
import guard.StringRestorer
import guard.StringRevealer
import guard.StringShifter
import guard.StringUnscrambler
import java.lang.reflect.InvocationTargetException

class CalendarManagerModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  /**
   * Receiver of the reflective launch call in setReminder.
   */
  var reactContext: ReactApplicationContext = reactContext
  var TAG: String

  init {
    // Log tag is decoded at runtime
    val base = (KeyMask.value() xor 0x3d23).toShort()
    val step = (KeyMask.value() xor 0x5b54).toShort()
    // Sized by UTF-16 length; the code-point count never exceeds it, so String(out, 0, i) keeps
    // only the filled slots.
    val out = IntArray("".length)
    val reader = CodePointReader("")
    var i = 0
    while (reader.hasNext()) {
      val cp = reader.next()
      val codec = CharCodec.of(cp)
      // Position i subtracts KEYS[i mod size] xor (i*step + base); with step 3 and base 1, i=2
      // uses KEYS[2] xor 7.
      out[i] = codec.charOf(codec.codeOf(cp) - (KeyTable.KEYS[i % KeyTable.KEYS.size] xor (i * step + base)))
      i++
    }
    TAG = String(out, 0, i)
  }

  override fun getName(): String {
    // React registers the module under the returned name, so the JavaScript side must use the same
    // string.
    val shift = (KeySeed.value() xor 0x539c).toShort()
    val offset = (KeySeed.value() xor 0x6793).toShort()
    val out = IntArray("".length)
    val reader = CodePointReader("")
    var i = 0
    while (reader.hasNext()) {
      val cp = reader.next()
      val codec = CharCodec.of(cp)
      // With shift 5 and offset 2, i=3 gives code - 8 + 2, a net shift of -6.
      out[i] = codec.charOf(codec.codeOf(cp) - (shift + i) + offset)
      i++
    }
    return String(out, 0, i)
  }

  @ReactMethod
  fun setReminder(title: String, promise: Promise) {
    Log.d(TAG, StringShifter.shift("", (KeySeed.value() xor 0x2065).toShort(), (KeySeed.value() xor 0x695d).toShort()) + title)
    val cal: String = StringMixer.mix("", (KeySeed.value() xor 0x6d24).toShort())
    try {
      val intent = Intent(cal).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(CalendarContract.Events.CONTENT_URI)

      // extra key is decoded at runtime
      val keyStep = (KeyStep.value() xor 0xffffb8ad.toInt()).toShort()
      val keyOut = IntArray("".length)
      val keyReader = CodePointReader("")
      var k = 0
      while (keyReader.hasNext()) {
        val cp = keyReader.next()
        val codec = CharCodec.of(cp)
        // With keyStep 10, k=4 subtracts 14.
        keyOut[k] = codec.charOf(codec.codeOf(cp) - (keyStep + k))
        k++
      }
      val extraKey = String(keyOut, 0, k)

      val builder = StringBuilder()
      val prefix = StringUnscrambler.unscramble("", (KeySalt.value() xor 0x7890).toShort())
      // putExtra returns the same Intent, so extended is intent carrying the prefixed title.
      val extended = intent.putExtra(extraKey, builder.append(prefix).append(title).toString())
      val reflect = this.reactContext
      // If the guard throws, the outer catch rejects the promise before any reflection happens.
      RuntimeGuard.check()

      // target class name is decoded at runtime
      val classOffset = (KeyOffset.value() xor 0xe40).toShort()
      val classOut = IntArray("".length)
      val classReader = CodePointReader("")
      var c = 0
      while (classReader.hasNext()) {
        val cp = classReader.next()
        val codec = CharCodec.of(cp)
        // This decoder adds the offset and index, unlike the subtracting loops above.
        classOut[c] = codec.charOf(classOffset + c + codec.codeOf(cp))
        c++
      }
      val target = Class.forName(String(classOut, 0, c))
      val parameterType = Class.forName(StringRestorer.restore("", (KeyOffset.value() xor 0x47ce).toShort()))
      val methodName = StringUnscrambler.unscramblePair("", (KeyBase.value() xor 0xfffff55c.toInt()).toShort(), (KeyBase.value() xor 0xffff862a.toInt()).toShort())
      // getMethod matches only public methods, including inherited ones, with exactly this
      // parameter type.
      val method = target.getMethod(methodName, parameterType)
      try {
        method.isAccessible = true
        method.invoke(reflect, extended)
      } catch (e: InvocationTargetException) {
        // Unwraps the exception so the outer catch sees the launch method's own exception.
        throw e.cause!!
      }
      promise.resolve(true)
    } catch (e: Exception) {
      // Any failure, including class lookup, a missing method, the guard or the launch itself,
      // rejects with the decoded code and the original exception.
      promise.reject(StringRevealer.reveal("", (KeyStep.value() xor 0xffff854b.toInt()).toShort()), e)
    }
  }
}
