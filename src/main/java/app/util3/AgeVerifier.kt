/*
 * Queries an age status through a manager object, turns the reply into a result string, caches it
 * in MMKV and shows a warning notification when the result contains a marker. checkAge drives the
 * whole flow. It builds its keys and labels at run time and returns a fixed string below API 35.
 * Otherwise it reads three MMKV entries that, when set, swap the default manager for a k5.a_2
 * instance primed with a reply or an error. findError and parseStatusCode turn those entries into
 * an exception or a status code, and formatResult maps a reply to a label. The shared retryDelay
 * field sets the bound of the retry loop and keeps its value across calls.
 */
package app.util3

import android.content.Context
import android.os.Build
import app.log3.AppLogger
import cipher.BaseSeed
import app.loader2.CharTransform
import app.loader2.CipherTable
import cipher.Descrambler
import cipher.KeyDecoder
import cipher.KeySeed
import cipher.MaskDecoder
import cipher.MaskSeed
import cipher.NonceSeed
import cipher.OffsetDecoder
import cipher.OffsetSeed
import cipher.PairDecoder
import cipher.RotDecoder
import cipher.SaltSeed
import cipher.ShiftDecoder
import cipher.ShiftSeed
import app.loader2.StringCharReader
import cipher.TextDecoder
import cipher.Unscrambler
import cipher.XorDecoder
import cipher.XorSeed
import com.talmelix.callfilter.MmkvStore
import com.talmelix.callfilter.NotificationHelper
import com.google.android.play.agesignals.AgeSignalsException
import kotlinx.coroutines.delay
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * 年龄验证器：通过 Age Signals 查询用户年龄状态，结果缓存到 MMKV。
 * MMKV 中配置了模拟值时改用模拟的管理器返回该值或错误。
 */
object AgeVerifier {
    // 重试次数上限，遇到临时性错误时放宽
    @JvmField
    var retryDelay = 1

    /**
     * 把错误名称映射为 AgeSignalsException，未匹配时返回 null。
     */
    private fun findError(s1: String?): AgeSignalsException? {
        // A null name skips the lookup and falls through to the final null.
        if (s1 != null) {
            // Dispatches on hashCode first and then compares the whole string in each branch, so
            // two names sharing a hash cannot yield the wrong code; any name without a matching
            // branch returns null.
            when (s1.hashCode()) {
                -1770707995 -> {
                    val name = run {
                        // The seed xor constant is cut to its low 16 bits by toShort and
                        // sign-extended by toInt, so for example 0x18000 becomes -32768. This key
                        // is then doubled and added to the index for each character.
                        val key = (BaseSeed.seed() xor 0x39cb).toShort().toInt()
                        // The array is sized by the source's char length, which bounds the number
                        // of values the reader can yield; String(codes, 0, index) keeps only the
                        // entries actually filled.
                        val codes = IntArray("".length)
                        val reader = StringCharReader("")
                        var index = 0
                        while (reader.hasNext()) {
                            val codePoint = reader.next()
                            val transform = CharTransform.of(codePoint)
                            val offset = transform.toOffset(codePoint)
                            // Each output value is the table entry at index modulo the table size,
                            // xor'd with 2*key+index, plus the character's offset from
                            // CharTransform; the table entries repeat once index passes its end.
                            codes[index] = transform.fromOffset(
                                (CipherTable.table[index % CipherTable.table.size].toInt() xor (key + key + index)) + offset
                            )
                            index++
                        }
                        String(codes, 0, index)
                    }
                    // An exact match yields an exception carrying -7; a hash hit with a different
                    // string falls out of the when and returns null.
                    if (s1 == name) return AgeSignalsException(-7)
                }
                -1670246560 -> if (s1 == CipherTable.decode("", (SaltSeed.seed() xor 0xffff8841.toInt()).toShort())) {
                    return AgeSignalsException(-4)
                }
                -1309566216 -> if (s1 == RotDecoder.decode("", (XorSeed.seed() xor 0x46cb).toShort())) {
                    return AgeSignalsException(-1)
                }
                -1088224723 -> if (s1 == MaskDecoder.decode(
                        "",
                        (KeySeed.seed() xor 0xffff8e8a.toInt()).toShort(),
                        (KeySeed.seed() xor 0xffffddbc.toInt()).toShort()
                    )
                ) {
                    return AgeSignalsException(-2)
                }
                -617237321 -> if (s1 == OffsetDecoder.decode("", (SaltSeed.seed() xor 0xffffd688.toInt()).toShort())) {
                    return AgeSignalsException(-3)
                }
                -377858661 -> {
                    val name = run {
                        val base = (OffsetSeed.seed() xor 0x270d).toShort().toInt()
                        val extra = (OffsetSeed.seed() xor 0x20ca).toShort().toInt()
                        val codes = IntArray("".length)
                        val reader = StringCharReader("")
                        var index = 0
                        while (reader.hasNext()) {
                            val codePoint = reader.next()
                            val transform = CharTransform.of(codePoint)
                            // Unlike the table-based branches, the shift here is linear: base +
                            // extra + index is added to the character's offset.
                            codes[index] = transform.fromOffset(base + index + transform.toOffset(codePoint) + extra)
                            index++
                        }
                        String(codes, 0, index)
                    }
                    if (s1 == name) return AgeSignalsException(-9)
                }
                -166448393 -> if (s1 == CipherTable.unmask("", (BaseSeed.seed() xor 0x6a82).toShort())) {
                    return AgeSignalsException(-5)
                }
                94149535 -> if (s1 == KeyDecoder.decode(
                        "",
                        (ShiftSeed.seed() xor 0xfffffc71.toInt()).toShort(),
                        (ShiftSeed.seed() xor 0xffffd91e.toInt()).toShort()
                    )
                ) {
                    return AgeSignalsException(-8)
                }
                427876472 -> {
                    val name = run {
                        val base = (BaseSeed.seed() xor 0x5ac8).toShort().toInt()
                        val step = (BaseSeed.seed() xor 0x521).toShort().toInt()
                        val codes = IntArray("".length)
                        val reader = StringCharReader("")
                        var index = 0
                        while (reader.hasNext()) {
                            val codePoint = reader.next()
                            val transform = CharTransform.of(codePoint)
                            // This variant subtracts the table term from the offset instead of
                            // adding it, with index*step+base as the xor operand.
                            codes[index] = transform.fromOffset(
                                transform.toOffset(codePoint) -
                                    (CipherTable.table[index % CipherTable.table.size].toInt() xor (index * step + base))
                            )
                            index++
                        }
                        String(codes, 0, index)
                    }
                    if (s1 == name) return AgeSignalsException(-6)
                }
                778975750 -> {
                    val name = run {
                        val key = (NonceSeed.seed() xor 0x684).toShort().toInt()
                        val codes = IntArray("".length)
                        val reader = StringCharReader("")
                        var index = 0
                        while (reader.hasNext()) {
                            val codePoint = reader.next()
                            val transform = CharTransform.of(codePoint)
                            codes[index] = transform.fromOffset(
                                transform.toOffset(codePoint) -
                                    (CipherTable.table[index % CipherTable.table.size].toInt() xor (key + index))
                            )
                            index++
                        }
                        String(codes, 0, index)
                    }
                    // Code -100 is one of the three codes that checkAge treats as allowing up to
                    // five retries.
                    if (s1 == name) return AgeSignalsException(-100)
                }
            }
        }
        // Unknown names and null both end here, which tells checkAge to configure a reply instead
        // of an error.
        return null
    }

    /**
     * 结果包含特定内容时显示提示。
     */
    private fun showWarningIfMatched(context: Context, s1: String) {
        // The marker is rebuilt on every call from the seed-derived base and step, with the index
        // scaled by step.
        val marker = run {
            val base = (BaseSeed.seed() xor 0x7d6b).toShort().toInt()
            val step = (BaseSeed.seed() xor 0x370e).toShort().toInt()
            val codes = IntArray("".length)
            val reader = StringCharReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val transform = CharTransform.of(codePoint)
                val offset = transform.toOffset(codePoint)
                codes[index] = transform.fromOffset(
                    (CipherTable.table[index % CipherTable.table.size].toInt() xor (base + base + index * step)) + offset
                )
                index++
            }
            String(codes, 0, index)
        }
        // A substring test, so the marker may appear anywhere in the result, not only as the whole
        // string.
        if (marker in s1) {
            NotificationHelper.showWarning(context)
        }
    }

    /**
     * 把状态名称映射为状态码，未匹配时返回 null。
     */
    private fun parseStatusCode(s: String?): Int? {
        // Only the cached verdict entry is passed here; the status entry goes to findError.
        if (s != null) {
            // Same hash-then-equals dispatch as findError, mapping five names to the codes 0 to 4.
            when (s.hashCode()) {
                -1994383672 -> if (s == Descrambler.decode(
                        "",
                        (KeySeed.seed() xor 0xffffe1a7.toInt()).toShort(),
                        (KeySeed.seed() xor 0xfffffd1b.toInt()).toShort()
                    )
                ) {
                    return 0
                }
                -1914429828 -> if (s == TextDecoder.unmask("", (OffsetSeed.seed() xor 0x3680).toShort())) {
                    return 2
                }
                -1697230300 -> {
                    val name = run {
                        val base = (ShiftSeed.seed() xor 0xfffffad1.toInt()).toShort().toInt()
                        val extra = (ShiftSeed.seed() xor 0xffff9f1a.toInt()).toShort().toInt()
                        val codes = IntArray("".length)
                        val reader = StringCharReader("")
                        var index = 0
                        while (reader.hasNext()) {
                            val codePoint = reader.next()
                            val transform = CharTransform.of(codePoint)
                            // Per character, base + index - extra is added to the offset.
                            codes[index] = transform.fromOffset(base + index + transform.toOffset(codePoint) - extra)
                            index++
                        }
                        String(codes, 0, index)
                    }
                    if (s == name) return 1
                }
                -1236584938 -> if (s == KeyDecoder.unmask("", (OffsetSeed.seed() xor 0x267f).toShort())) {
                    return 3
                }
                -284840886 -> if (s == Unscrambler.decode("", (SaltSeed.seed() xor 0xffffdc61.toInt()).toShort())) {
                    return 4
                }
            }
        }
        // The caller passes a null result straight on to f() on the builder.
        return null
    }

    /**
     * 查询年龄状态并返回对应结果；失败时按错误类型重试，最终回退到缓存值或默认值。
     */
    suspend fun checkAge(context: Context): String {
        // errorPrefix is put in front of each logged exception in the retry loop.
        val errorPrefix = run {
            val key = (KeySeed.seed() xor 0xffffcf51.toInt()).toShort().toInt()
            val codes = IntArray("".length)
            val reader = StringCharReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val transform = CharTransform.of(codePoint)
                codes[index] = transform.fromOffset(key + key + key + index + transform.toOffset(codePoint))
                index++
            }
            String(codes, 0, index)
        }
        // resultKey is read for the fallback result and written after every successful reply, so
        // both sides use the same key.
        val resultKey = run {
            val base = (SaltSeed.seed() xor 0xffff99e4.toInt()).toShort().toInt()
            val step = (SaltSeed.seed() xor 0xffff9319.toInt()).toShort().toInt()
            val codes = IntArray("".length)
            val reader = StringCharReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val transform = CharTransform.of(codePoint)
                codes[index] = transform.fromOffset(transform.toOffset(codePoint) - (index * step xor base))
                index++
            }
            String(codes, 0, index)
        }
        // tag labels every log line written by checkAge.
        val tag = run {
            val key = (MaskSeed.seed() xor 0x35a8).toShort().toInt()
            val codes = IntArray("".length)
            val reader = StringCharReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val transform = CharTransform.of(codePoint)
                codes[index] = transform.fromOffset(transform.toOffset(codePoint) - (key xor index))
                index++
            }
            String(codes, 0, index)
        }
        val sdkInt = Build.VERSION.SDK_INT
        // result starts as a built default, may be replaced by the cached result and is replaced
        // by the formatted reply on success.
        var result = run {
            val key = (SaltSeed.seed() xor 0xfffff445.toInt()).toShort().toInt()
            val codes = IntArray("".length)
            val reader = StringCharReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val transform = CharTransform.of(codePoint)
                val offset = transform.toOffset(codePoint)
                codes[index] = transform.fromOffset(
                    (CipherTable.table[index % CipherTable.table.size].toInt() xor (key + key + index)) + offset
                )
                index++
            }
            String(codes, 0, index)
        }
        // Below API 35 the default is logged and returned without reading or writing MMKV and
        // without the marker check.
        if (sdkInt < 35) {
            AppLogger.info(
                tag,
                TextDecoder.decode(
                    "",
                    (OffsetSeed.seed() xor 0x2e81).toShort(),
                    (OffsetSeed.seed() xor 0x4cbc).toShort()
                )
            )
            return result
        }

        // These three entries, when present, make the block below answer with a configured reply
        // or error in place of the default manager.
        val cachedVerdict = MmkvStore.instance
            .decodeString(Unscrambler.decode("", (KeySeed.seed() xor 0xffffa0ae.toInt()).toShort()))
        val cachedAge = MmkvStore.instance.decodeString(run {
            val key = (XorSeed.seed() xor 0x4480).toShort().toInt()
            val codes = IntArray("".length)
            val reader = StringCharReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val transform = CharTransform.of(codePoint)
                codes[index] = transform.fromOffset((key xor index) + transform.toOffset(codePoint))
                index++
            }
            String(codes, 0, index)
        })
        val cachedStatusCode = MmkvStore.instance.decodeString(run {
            val base = (ShiftSeed.seed() xor 0xffff8caa.toInt()).toShort().toInt()
            val extra = (ShiftSeed.seed() xor 0xffffaf87.toInt()).toShort().toInt()
            val codes = IntArray("".length)
            val reader = StringCharReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val transform = CharTransform.of(codePoint)
                codes[index] = transform.fromOffset(base + index + transform.toOffset(codePoint) - extra)
                index++
            }
            String(codes, 0, index)
        })
        // Starts with the instance from i5.b_2.a(context); the block below may reassign it.
        var manager: i5.a_2 = i5.b_2.a(context)

        // MMKV 中配置了模拟值时，改用模拟的管理器返回该结果或错误
        if (!cachedVerdict.isNullOrEmpty() || !cachedStatusCode.isNullOrEmpty()) {
            // prefix, separator and statusSeparator only label the three raw values in the log
            // line.
            val prefix = Descrambler.decode(
                "",
                (SaltSeed.seed() xor 0xffffac71.toInt()).toShort(),
                (SaltSeed.seed() xor 0xffff8cdf.toInt()).toShort()
            )
            val separator = run {
                val key = (XorSeed.seed() xor 0x40ee).toShort().toInt()
                val codes = IntArray("".length)
                val reader = StringCharReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val transform = CharTransform.of(codePoint)
                    codes[index] = transform.fromOffset(transform.toOffset(codePoint) - (key + key + key + index))
                    index++
                }
                String(codes, 0, index)
            }
            val statusSeparator = ShiftDecoder.decode(
                "",
                (NonceSeed.seed() xor 0x35c0).toShort(),
                (NonceSeed.seed() xor 0x672f).toShort()
            )
            // Null entries are concatenated as the text "null", so missing values still appear in
            // the log.
            AppLogger.info(
                tag,
                prefix + cachedVerdict + separator + cachedAge + statusSeparator + cachedStatusCode
            )
            // The status entry is checked as an error name first; when it matches, the configured
            // error wins and the verdict and age entries are ignored.
            val error = findError(cachedStatusCode)
            val fakeManager = k5.a_2()
            manager = fakeManager
            if (error == null) {
                val verdict = parseStatusCode(cachedVerdict)
                // A non-empty age entry must be a decimal integer, or toInt throws
                // NumberFormatException out of checkAge, since this code is outside the try.
                val ageFromCache = if (!cachedAge.isNullOrEmpty()) cachedAge.toInt() else -1
                val verdictBuilder = i5.d_2.c().f(verdict)
                // -1 marks "no age", so a stored age of -1 is treated the same as a missing entry
                // and b() is not called.
                if (ageFromCache != -1) {
                    verdictBuilder.b(ageFromCache)
                }
                (manager as k5.a_2).c(verdictBuilder.a())
            } else {
                // The k5.a_2 instance gets the exception from findError through b() in place of a
                // reply.
                fakeManager.b(error)
            }
        }

        // A previously saved result replaces the built default, so after failed attempts the
        // caller gets the last successful result when one exists.
        val cachedResult = MmkvStore.instance.decodeString(resultKey)
        if (cachedResult != null) {
            result = cachedResult
        }

        // attempt counts completed tries; with retryDelay at 1 the loop runs at most twice.
        var attempt = 0
        // The bound is read again on every pass, so a change made in the catch block takes effect
        // in this same call.
        while (attempt <= retryDelay) {
            try {
                // suspendCoroutine turns the callback pair into a suspending call: a value resumes
                // normally and a failure is rethrown here, reaching one of the two catch blocks.
                val response = suspendCoroutine<i5.d_2?> { continuation ->
                    manager.a(i5.c_2.a().a())
                        .g { value -> continuation.resume(value) }
                        .e { failure -> continuation.resumeWithException(failure) }
                }
                // A null response makes !! throw NullPointerException, which the generic catch
                // turns into an immediate break.
                result = formatResult(response!!)
                // The result is saved before the marker check, so the next call can fall back to
                // it even if the notification fails.
                MmkvStore.instance.encode(resultKey, result)
                showWarningIfMatched(context, result)
                return result
            } catch (e: AgeSignalsException) {
                // Codes -3, -8 and -100 set the bound to 5 and any other code sets it to 1. The
                // field is shared, so the new bound also holds for later checkAge calls. Example:
                // the first try fails with -3, so the bound becomes 5, giving up to six tries with
                // waits of 1 to 6 seconds, 21 seconds in total.
                AppLogger.info(tag, errorPrefix + e)
                // 临时性错误允许更多次重试
                retryDelay = if (e.b() != -3 && e.b() != -8 && e.b() != -100) 1 else 5
            } catch (e: Exception) {
                // Any other failure, including the null-response case, ends the loop at once with
                // no wait.
                AppLogger.info(tag, errorPrefix + e)
                break
            }
            // The wait grows linearly, 1 s after the first failure and 2 s after the second, and
            // it also runs after the last failed try before the loop condition stops it.
            attempt++
            delay(attempt * 1000L)
        }

        // The fallback result, cached or default, still goes through the marker check before it is
        // returned.
        showWarningIfMatched(context, result)
        return result
    }

    /**
     * Logs the two values read from the reply and chooses a label by the first value, using the
     * second only for code 1.
     */
    private fun formatResult(d: i5.d_2): String {
        // v is nullable; a null takes the same branch as 4.
        val v = d.f()
        val a = d.a()
        val prefix = CipherTable.unscramble("", (XorSeed.seed() xor 0x11bb).toShort())
        val separator = run {
            val base = (SaltSeed.seed() xor 0xffff85e8.toInt()).toShort().toInt()
            val step = (SaltSeed.seed() xor 0xffffba30.toInt()).toShort().toInt()
            val codes = IntArray("".length)
            val reader = StringCharReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val transform = CharTransform.of(codePoint)
                codes[index] = transform.fromOffset((index * step xor base) + transform.toOffset(codePoint))
                index++
            }
            String(codes, 0, index)
        }
        // The log line carries both raw values, even when a is null.
        AppLogger.info(XorDecoder.decode("", (OffsetSeed.seed() xor 0x4f85).toShort()), prefix + v + separator + a)
        return when (v) {
            0 -> PairDecoder.decode(
                "",
                (XorSeed.seed() xor 0x2d7).toShort(),
                (XorSeed.seed() xor 0x2f71).toShort()
            )
            // Code 1 gets its own label only when a is non-null and at least 13; for example, a =
            // 12 or a = null gives defaultLabel.
            1 -> if (a != null && a >= 13) {
                run {
                    val key = (KeySeed.seed() xor 0xffffb485.toInt()).toShort().toInt()
                    val codes = IntArray("".length)
                    val reader = StringCharReader("")
                    var index = 0
                    while (reader.hasNext()) {
                        val codePoint = reader.next()
                        val transform = CharTransform.of(codePoint)
                        codes[index] = transform.fromOffset(transform.toOffset(codePoint) - (key + key + index))
                        index++
                    }
                    String(codes, 0, index)
                }
            } else {
                defaultLabel()
            }
            // Code 4 and a missing code share one label built from base + extra + index added to
            // each offset.
            4, null -> run {
                val base = (OffsetSeed.seed() xor 0x738c).toShort().toInt()
                val extra = (OffsetSeed.seed() xor 0xa9c).toShort().toInt()
                val codes = IntArray("".length)
                val reader = StringCharReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val transform = CharTransform.of(codePoint)
                    codes[index] = transform.fromOffset(base + index + transform.toOffset(codePoint) + extra)
                    index++
                }
                String(codes, 0, index)
            }
            else -> defaultLabel()
        }
    }

    // 未命中特定状态时使用的结果
    private fun defaultLabel(): String {
        // The default label subtracts base + index from each offset and then adds extra.
        val base = (OffsetSeed.seed() xor 0xa01).toShort().toInt()
        val extra = (OffsetSeed.seed() xor 0x1998).toShort().toInt()
        val codes = IntArray("".length)
        val reader = StringCharReader("")
        var index = 0
        while (reader.hasNext()) {
            val codePoint = reader.next()
            val transform = CharTransform.of(codePoint)
            // For example, at index 2 the offset moves by extra - base - 2.
            codes[index] = transform.fromOffset(transform.toOffset(codePoint) - (base + index) + extra)
            index++
        }
        // Only the filled part of the array becomes the label.
        return String(codes, 0, index)
    }
}
