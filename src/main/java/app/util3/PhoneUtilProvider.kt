/*
 * Lazily creates one shared PhoneNumberUtil that loads its metadata from the app's assets.
 * getPhoneUtil first calls initialize, which stores an application context taken from the given
 * context through a method found by reflection. It then builds the instance with
 * ContextAssetSource and caches it in phoneUtil. All entry points are synchronized on the object,
 * so only one instance is created. If no context has been stored, getPhoneUtil throws
 * NullPointerException.
 */
package app.util3

import android.content.Context
import android.content.res.AssetManager
import app.loader2.CharDecoder
import app.loader2.CipherTable
import app.loader2.LongMixer
import app.loader2.LongStore
import app.loader2.RandomSource
import app.loader2.SeedGenerator
import app.loader2.SeedTable
import app.loader2.StringCharReader
import com.google.i18n.phonenumbers.MetadataLoader
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.io.InputStream
import java.lang.reflect.InvocationTargetException

object PhoneUtilProvider {
  @JvmField
  var appContext: Context? = null

  /**
   * Once set, getPhoneUtil returns this at once and ignores any context argument.
   */
  @JvmField
  var phoneUtil: PhoneNumberUtil? = null

  @Synchronized
  fun getPhoneUtil(): PhoneNumberUtil = getPhoneUtil(null)

  @Synchronized
  fun getPhoneUtil(context: Context?): PhoneNumberUtil =
    phoneUtil ?: run {
      // initialize does nothing once appContext is set, so a later, different context is ignored.
      initialize(context)
      (appContext ?: run {
        // Each character code of the exception message is reduced by a SeedTable entry, chosen by
        // index modulo table size and XORed with index * step + shift. With a table of size 4,
        // index 5 uses entry 1.
        val shift = (SeedGenerator.key() xor 0xfffff9c7.toInt()).toShort()
        val step = (SeedGenerator.key() xor 0xffff8618.toInt()).toShort()
        val chars = IntArray("".length)
        val reader = StringCharReader("")
        var index = 0
        while (reader.hasNext()) {
          val code = reader.next()
          val decoder = CharDecoder.of(code)
          chars[index] = decoder.fromCode(
            decoder.toCode(code) - (SeedTable.table[index % SeedTable.table.size] xor (index * step + shift))
          )
          index++
        }
        throw NullPointerException(String(chars, 0, index))
      }).let { appContext ->
        PhoneNumberUtil.createInstance(ContextAssetSource(appContext)).also { phoneUtil = it }
      }
    }

  /** Stores the application context of [context] once; the lookup is done by reflection. */
  @Synchronized
  fun initialize(context: Context?) {
    if (appContext == null) {
      appContext = context?.let {
        // The class name is built as fromCode(code - (shift + index) + offset). The method name
        // comes from SeedTable.decode with a RandomSource-derived key, and the method is then
        // called with no arguments on the given context.
        val shift = (LongStore.key() xor 0x5ed6).toShort()
        val offset = (LongStore.key() xor 0x3ad7).toShort()
        val chars = IntArray("".length)
        val reader = StringCharReader("")
        var index = 0
        while (reader.hasNext()) {
          val code = reader.next()
          val decoder = CharDecoder.of(code)
          chars[index] = decoder.fromCode(decoder.toCode(code) - (shift + index) + offset)
          index++
        }
        val method = Class.forName(String(chars, 0, index))
          .getMethod(SeedTable.decode("", (RandomSource.key() xor 0xfffffc6f.toInt()).toShort()))
        val result = try {
          // An InvocationTargetException is unwrapped so callers see the invoked method's own
          // exception.
          method.isAccessible = true
          method.invoke(it)
        } catch (e: InvocationTargetException) {
          throw e.cause!!
        }
        // A null result leaves appContext null, so getPhoneUtil will throw.
        result as Context?
      }
    }
  }

  /**
   * PhoneNumberUtil calls this to open each metadata file by name.
   */
  class ContextAssetSource(@JvmField val context: Context) : MetadataLoader {
    override fun loadMetadata(name: String): InputStream {
      // On every call, a class and a no-argument method are resolved by reflection and invoked on
      // context. The result is cast to AssetManager.
      val classShift = (LongMixer.key() xor 0x65cb).toShort()
      val classOffset = (LongMixer.key() xor 0x746).toShort()
      val classChars = IntArray("".length)
      val classReader = StringCharReader("")
      var classIndex = 0
      while (classReader.hasNext()) {
        val code = classReader.next()
        val decoder = CharDecoder.of(code)
        classChars[classIndex] = decoder.fromCode(decoder.toCode(code) - (classShift + classIndex) + classOffset)
        classIndex++
      }
      val methodShift = (LongStore.key() xor 0x62a5).toShort()
      val methodChars = IntArray("".length)
      val methodReader = StringCharReader("")
      var methodIndex = 0
      while (methodReader.hasNext()) {
        val code = methodReader.next()
        val decoder = CharDecoder.of(code)
        // Here the shift counts twice: fromCode(code - (2 * shift + index)). With shift 2 and
        // index 1, a code of 10 becomes 5.
        methodChars[methodIndex] = decoder.fromCode(decoder.toCode(code) - (methodShift + methodShift + methodIndex))
        methodIndex++
      }
      val method = Class.forName(String(classChars, 0, classIndex))
        .getMethod(String(methodChars, 0, methodIndex))
      val result = try {
        method.isAccessible = true
        method.invoke(context)
      } catch (e: InvocationTargetException) {
        throw e.cause!!
      }
      val prefixShift = (CipherTable.key() xor 0xffffc66d.toInt()).toShort()
      val prefixOffset = (CipherTable.key() xor 0xffffd80d.toInt()).toShort()
      val prefixChars = IntArray("".length)
      val prefixReader = StringCharReader("")
      var prefixIndex = 0
      while (prefixReader.hasNext()) {
        val code = prefixReader.next()
        val decoder = CharDecoder.of(code)
        // The prefix adds shift, index and offset to each code. The asset path is the prefix
        // followed by the name, unchanged.
        prefixChars[prefixIndex] = decoder.fromCode(prefixShift + prefixIndex + decoder.toCode(code) + prefixOffset)
        prefixIndex++
      }
      val prefix = String(prefixChars, 0, prefixIndex)
      // A result that is not an AssetManager fails the cast, and a missing asset makes open throw.
      return (result as AssetManager).open("$prefix$name")
    }
  }
}
