/*
 * Routes app log calls to Android Logcat and Firebase Crashlytics. Each public method passes a
 * fixed integer key plus its arguments to dispatchAny, which spreads them into handle. handle
 * reduces the key modulo a value computed at run time from LongMixer.seed() and picks one of
 * thirteen branches. Most branches print to Logcat only when
 * AppConstants.instance.isDebugEnabled() is true, then log the text or record an exception in
 * Crashlytics whatever that flag says. The alias methods near the end reuse the keys of the
 * methods they forward to, so they reach the same branches.
 */
package app.log3

import android.util.Log
import app.loader2.CharTransform
import app.loader2.ContextLocator
import app.loader2.LongMixer
import app.loader2.NativeBridge
import app.loader2.RandomSource
import app.loader2.ReflectionUtil2
import app.loader2.ReflectionUtils
import app.loader2.SeedRandom
import app.loader2.SeedTable
import app.loader2.StringCharReader
import com.talmelix.callfilter.AppConstants
import com.google.firebase.crashlytics.FirebaseCrashlytics

object AppLogger {

    /**
     * A static JVM field holding the object itself, so Java callers can write AppLogger.instance.
     */
    @JvmField
    val instance: AppLogger = this

    /**
     * Which branch a key reaches depends on the runtime modulus in handle, not on this method's
     * name.
     */
    fun debug(tag: String, message: String) {
        dispatchAny(174421, tag, message)
    }

    fun info(tag: String, message: String) {
        dispatchAny(210335, tag, message)
    }

    fun warn(tag: String, message: String) {
        dispatchAny(200077, tag, message)
    }

    /**
     * The chosen branch casts args by position. A branch expecting a String or Exception where
     * something else sits throws ClassCastException.
     */
    fun errorWithException(tag: String, message: String, error: Exception) {
        dispatchAny(10263, tag, message, error)
    }

    fun errorWithThrowable(tag: String, message: String, error: Throwable) {
        dispatchAny(5134, tag, message, error)
    }

    fun logFailure(tag: String, message: String, e: Exception) {
        dispatchAny(374496, tag, message, e)
    }

    fun logTagged(tag: String, message: String) {
        dispatchAny(164169, tag, message)
    }

    /**
     * Passes only a tag and an exception, the two-argument shape that branch 10 reads.
     */
    fun logException(tag: String, e: Exception) {
        dispatchAny(374500, tag, e)
    }

    fun logWarning(tag: String, message: String) {
        dispatchAny(277031, tag, message)
    }

    fun logNotice(tag: String, message: String) {
        dispatchAny(92352, tag, message)
    }

    fun verbose(tag: String, message: String) {
        dispatchAny(251372, tag, message)
    }

    fun logAlert(tag: String, message: String) {
        dispatchAny(282163, tag, message)
    }

    /**
     * Passes no arguments. Only branch 8 reads none; any branch reading args[0] would throw
     * ArrayIndexOutOfBoundsException on the empty vararg array.
     */
    fun reportFixedError() {
        dispatchAny(266768)
    }

    // The same log calls under the other names that callers use.
    fun log(tag: String, message: String) = debug(tag, message)

    /**
     * logInfo forwards to warn, not info, and error and logError forward to verbose, so they share
     * those methods' keys and branches.
     */
    fun logInfo(tag: String, message: String) = warn(tag, message)

    fun notice(tag: String, message: String) = logNotice(tag, message)

    fun error(tag: String, message: String) = verbose(tag, message)

    fun logError(tag: String, message: String) = verbose(tag, message)

    fun warning(tag: String, message: String, error: Throwable) = errorWithThrowable(tag, message, error)

    fun warnWithException(tag: String, message: String, error: Throwable) = errorWithThrowable(tag, message, error)

    fun severe(tag: String, message: String, error: Throwable) = errorWithThrowable(tag, message, error)

    fun exception(tag: String, message: String, error: Throwable) = errorWithThrowable(tag, message, error)

    /**
     * flush holds no buffer of its own; it only forwards to reportFixedError.
     */
    fun flush() = reportFixedError()

    // The key is reduced to a case number 1..13 by a runtime modulus.
    private fun handle(key: Int, vararg args: Any?): Any? {
        // The case number is key % m, where m is 0x98f7091c.toInt() xor LongMixer.seed(). Kotlin's
        // % takes the sign of key, so the positive keys used here never give a negative case.
        // Results outside 1..13 do nothing, and an m of zero would throw ArithmeticException.
        when (key % (0x98f7091c.toInt() xor LongMixer.seed())) {
            1 -> {
                val tag = args[0] as String
                val message = args[1] as String
                // Logcat output is gated by the debug flag, but the Crashlytics call below runs
                // either way.
                if (AppConstants.instance.isDebugEnabled()) {
                    Log.d(tag, message)
                }

                // Tag and message are joined around a separator from NativeBridge.decodeWithKeys,
                // using two keys derived from SeedTable.seed().
                FirebaseCrashlytics.getInstance()
                    .log(tag + NativeBridge.decodeWithKeys("", (SeedTable.seed() xor 0x6a28).toShort(),
                        (SeedTable.seed() xor 0x13f2).toShort()) + message)
            }
            2 -> {
                val tag = args[0] as String
                val message = args[1] as String
                if (AppConstants.instance.isDebugEnabled()) {
                    Log.e(tag, message)
                }

                // Only the message text reaches Crashlytics, wrapped in a new Throwable, so the
                // recorded stack trace starts inside handle rather than at the caller's failure.
                FirebaseCrashlytics.getInstance().recordException(Throwable(message))
            }
            // Logcat only: this branch sends nothing to Crashlytics.
            3 -> {
                val tag = args[0] as String
                val message = args[1] as String
                val error = args[2] as Exception
                if (AppConstants.instance.isDebugEnabled()) {
                    Log.e(tag, message, error)
                }
            }
            4 -> {
                val tag = args[0] as String
                val message = args[1] as String
                val error = args[2] as Throwable
                if (AppConstants.instance.isDebugEnabled()) {
                    Log.e(tag, message, error)
                }

                // Records the caller's Throwable itself, so Crashlytics keeps its original stack
                // trace.
                FirebaseCrashlytics.getInstance().recordException(error)
            }
            5 -> {
                val tag = args[0] as String
                val message = args[1] as String
                if (AppConstants.instance.isDebugEnabled()) {
                    Log.e(tag, message)
                }

                FirebaseCrashlytics.getInstance().recordException(Throwable(message))
            }
            6 -> {
                val tag = args[0] as String
                val message = args[1] as String
                val error = args[2] as Exception
                if (AppConstants.instance.isDebugEnabled()) {
                    Log.e(tag, message, error)
                }

                FirebaseCrashlytics.getInstance().recordException(error)
            }
            7 -> {
                val tag = args[0] as String
                val message = args[1] as String
                if (AppConstants.instance.isDebugEnabled()) {
                    Log.i(tag, message)
                }

                FirebaseCrashlytics.getInstance()
                    .log(tag + ContextLocator.decodeWithKeys("", (LongMixer.seed() xor 0x367).toShort(),
                        (LongMixer.seed() xor 0x3862).toShort()) + message)
            }
            // Reads no arguments; the exception text comes from a fixed encoded string, not from
            // caller input.
            8 -> {
                val crashlytics = FirebaseCrashlytics.getInstance()
                // Builds the exception message from its encoded form, one code point at a time.
                val shift = (SeedRandom.seed() xor 0x4834).toShort()
                // Sized by the UTF-16 length, which is never less than the number of code points
                // the reader yields, so the array cannot overflow. index counts the entries
                // actually written and bounds the String built below.
                val codes = IntArray("".length)
                val reader = StringCharReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val transform = CharTransform.forCodePoint(codePoint)
                    // Each output code point comes from the input one, plus twice the shift, plus
                    // its position, through the CharTransform chosen for that input code point.
                    codes[index] = transform.codePointOf(shift + shift + index + transform.valueOf(codePoint))
                    index++
                }
                val tagged = String(codes, 0, index)
                crashlytics.recordException(Throwable(tagged))
            }
            9 -> {
                val tag = args[0] as String
                val message = args[1] as String
                if (AppConstants.instance.isDebugEnabled()) {
                    Log.d(tag, message)
                }

                FirebaseCrashlytics.getInstance().recordException(Throwable(message))
            }
            // Here args[1] is the exception. Throwable(e) wraps it, so Crashlytics records a new
            // throwable whose cause is e.
            10 -> {
                val tag = args[0] as String
                val e = args[1] as Exception
                if (AppConstants.instance.isDebugEnabled()) {
                    Log.e(tag, ReflectionUtils.decodeWithKeys("", (LongMixer.seed() xor 0x7a95).toShort(),
                        (LongMixer.seed() xor 0x24a4).toShort()), e)
                }

                FirebaseCrashlytics.getInstance().recordException(Throwable(e))
            }
            // Logcat only, at debug level; with the flag off this branch does nothing.
            11 -> {
                val tag = args[0] as String
                val message = args[1] as String
                if (AppConstants.instance.isDebugEnabled()) {
                    Log.d(tag, message)
                }
            }
            12 -> {
                val tag = args[0] as String
                val message = args[1] as String
                if (AppConstants.instance.isDebugEnabled()) {
                    Log.v(tag, message)
                }

                FirebaseCrashlytics.getInstance()
                    .log(tag + ReflectionUtil2.decodeWithKeys("", (RandomSource.seed() xor 0xffff9309.toInt()).toShort(),
                        (RandomSource.seed() xor 0xfffff684.toInt()).toShort()) + message)
            }
            13 -> {
                val tag = args[0] as String
                val message = args[1] as String
                if (AppConstants.instance.isDebugEnabled()) {
                    Log.w(tag, message)
                }

                // Unlike branches 1, 7 and 12, this separator comes from a single-key call.
                FirebaseCrashlytics.getInstance()
                    .log(tag + ContextLocator.decodeWithKey("", (RandomSource.seed() xor 0xffff8fcc.toInt()).toShort()) + message)
            }
            else -> return null
        }
        // handle returns null on every path, so the result of dispatchAny carries no information.
        return null
    }

    /**
     * Spreads the vararg array back into handle, so the argument indices the branches read stay
     * the same.
     */
    fun dispatchAny(key: Int, vararg args: Any?): Any? = handle(key, *args)
}
