/*
 * Keeps boolean, string and timestamp flags in an MMKV store and turns them into yes/no answers or
 * day counts for callers, logging many results through AppLogger. Every key, log tag and message
 * comes from the local unmask decoder or from decode helpers in app.loader2. Each decoder is fed a
 * seed made by XORing a generator's seed with a constant and narrowing it to 16 bits. getDayCount
 * parses a stored date into the number of days left, and initialize uses that count to pick a
 * reminder for sendReminder, recording in MMKV which one was sent so each fires once. The object
 * holds no state of its own; all persistence lives in MMKV or, for isCallFilterEnabled, in
 * SharedPreferences reached through reflection.
 */
package app.util3

import android.content.Context
import android.content.SharedPreferences
import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.CompatUtil
import app.loader2.ContextLocator
import app.loader2.ContextResolver
import app.loader2.LongMixer
import app.loader2.LongStore
import app.loader2.MersenneRandom
import app.loader2.NativeBridge
import app.loader2.PortProbe
import app.loader2.RandomSource
import app.loader2.RandomSource3
import app.loader2.ReflectionHelper2
import app.loader2.ReflectionUtil2
import app.loader2.ReflectionUtils
import app.loader2.ReflectiveHelper
import app.loader2.ReflectiveLoader3
import app.loader2.RuntimeHelper
import app.loader2.SeedGenerator
import app.loader2.SeedRandom
import app.loader2.SeedTable
import app.loader2.StringCharReader
import com.talmelix.callfilter.MmkvStore
import com.talmelix.callfilter.NotificationHelper
import java.lang.reflect.InvocationTargetException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.log3.AppLogger

/**
 * Reads and writes app flags kept in MMKV and schedules reminder notifications.
 */
object PrefsHelper {

    /** Decodes an obfuscated string; [mix] maps the character index and code to the decoded code. */
    private inline fun unmask(encoded: String, mix: (index: Int, code: Int) -> Int): String {
        // Sized to the input length because each character the reader yields produces one code;
        // count records how many slots were actually filled.
        val codes = IntArray(encoded.length)
        val reader = StringCharReader(encoded)
        var count = 0
        while (reader.hasNext()) {
            val ch = reader.next()
            // The same transform is used for codeOf and charOf, so the character is mapped to a
            // number, shifted by mix using its position count, and mapped back.
            val transform = CharTransform.forChar(ch)
            codes[count] = transform.charOf(mix(count, transform.codeOf(ch)))
            count++
        }
        // Only the first count entries are used, so the result is still sized correctly if the
        // reader yields fewer characters than the string's length.
        return String(codes, 0, count)
    }

    fun isEnabled(): Boolean {
        val mmkv = MmkvStore.instance
        // toShort keeps the low 16 bits and sign-extends, so the seed always lies in
        // -32768..32767. For example, a generator seed of 0x1234 gives 0x1234 xor 0x5347 = 0x4173,
        // which is 16705.
        val keySeed = (RandomSource3.seed() xor 0x5347).toShort().toInt()
        // With a default of true, a key that was never written reads as enabled.
        val enabled = mmkv.getBoolean(unmask("") { i, c -> keySeed + i + c }, true)
        val logger = AppLogger
        val builder = StringBuilder()
        val prefixSeed = (SeedRandom.seed() xor 0x219a).toShort().toInt()
        // The log line is a decoded prefix followed by "true" or "false".
        val message = builder.append(unmask("") { i, c -> (prefixSeed xor i) + c }).append(enabled).toString()
        val tagSeed = (LongMixer.seed() xor 0xffffb078.toInt()).toShort().toInt()
        val tagOffset = (LongMixer.seed() xor 0xffffe71e.toInt()).toShort().toInt()
        // Both tag values come from the same generator; the offset is subtracted from every
        // character after the position-dependent shift.
        logger.log(unmask("") { i, c -> tagSeed + i + c - tagOffset }, message)
        return enabled
    }

    fun getExpireTime(): Long? {
        val stored = MmkvStore.instance
            .decodeString(PortProbe.decode("", (SeedRandom.seed() xor 0x56e4).toShort()))
        // A missing or blank value yields null without any parsing.
        if (!stored.isNullOrBlank()) {
            val seed = (LongStore.seed() xor 0xffffb2f9.toInt()).toShort().toInt()
            val offset = (LongStore.seed() xor 0xffffd428.toInt()).toShort().toInt()
            // A stored value equal to this decoded sentinel is treated like an absent one and
            // returns null.
            if (stored != unmask("") { i, c -> c - (seed + i) - offset }) {
                // toLongOrNull returns null for non-numeric text, so a malformed entry gives null
                // rather than an exception.
                return stored.toLongOrNull()
            }
        }
        return null
    }

    fun getStoredDate(): String? {
        // Passing null as the default makes a missing key return null instead of an empty string.
        return MmkvStore.instance
            .decodeString(CipherTable.decode("", (RandomSource3.seed() xor 0xb45).toShort()), null)
    }

    /** Whole days until the stored date, or 0 when it is missing or already past. */
    fun getDayCount(): Int {
        val mmkv = MmkvStore.instance
        val keySeed = (RandomSource3.seed() xor 0x1796).toShort().toInt()
        val keyStep = (RandomSource3.seed() xor 0x1e95).toShort().toInt()
        // The mix multiplies the position by keyStep before the XOR, so each character gets a
        // different shift.
        val stored = mmkv.decodeString(unmask("") { i, c -> (i * keyStep xor keySeed) + c })
        val logger = AppLogger
        // Concatenating a null stored value produces the text "null" in the log rather than
        // failing.
        val storedMessage = NativeBridge.decode("", (RandomSource.seed() xor 0xffffc7b1.toInt()).toShort()) + stored
        val tagSeed = (RandomSource3.seed() xor 0x3533).toShort().toInt()
        val tagStep = (RandomSource3.seed() xor 0x5289).toShort().toInt()
        // Infix xor binds looser than + and *, so each character has table[i % size] xor (i *
        // tagStep + tagSeed) subtracted. The modulo walks the table cyclically, which requires a
        // non-empty table.
        val tag = unmask("") { i, c ->
            c - (CipherTable.table[i % CipherTable.table.size] xor i * tagStep + tagSeed)
        }
        logger.log(tag, storedMessage)
        var days = 0
        if (!stored.isNullOrBlank()) {
            // SimpleDateFormat.parse throws ParseException for text that does not match the
            // decoded pattern, and nothing here catches it, so the exception leaves getDayCount.
            val date = SimpleDateFormat(
                ContextResolver.decodeKeyed(
                    "",
                    (SeedGenerator.seed() xor 0x2df).toShort(),
                    (SeedGenerator.seed() xor 0x3f4c).toShort()
                ),
                Locale.getDefault()
            ).parse(stored)
            if (date != null) {
                val now = Date(System.currentTimeMillis())
                // A date equal to the current time also passes, giving a difference of zero.
                if (!now.after(date)) {
                    // 86400000 is the number of milliseconds in a day, so the quotient converts
                    // DateUtils.millisBetween into whole days before rounding.
                    days = Math.rint((DateUtils.millisBetween(date, now) / 86400000L).toDouble()).toInt()
                    logger.log(tag, CipherTable.decodeMixed("", (SeedTable.seed() xor 0x383).toShort()) + days)
                }
            }
        }
        return days
    }

    fun isSupportedValue(value: String): Boolean {
        val firstSeed = (SeedGenerator.seed() xor 0x7e9).toShort().toInt()
        val matched: Boolean
        // The value matches if it equals any of three decoded strings. The second is decoded only
        // when the first differs, and the third only when both differ.
        if (value != unmask("") { i, c -> firstSeed + firstSeed + firstSeed + i + c } &&
            value != ReflectionUtil2.decodeKeyed(
                "",
                (SeedTable.seed() xor 0x254e).toShort(),
                (SeedTable.seed() xor 0x2f5b).toShort()
            )
        ) {
            val thirdSeed = (SeedGenerator.seed() xor 0x6826).toShort().toInt()
            // The third candidate uses a position-XORed offset rather than the additive mix of the
            // first.
            matched = value == unmask("") { i, c -> c - (thirdSeed xor i) }
        } else {
            matched = true
        }
        val logger = AppLogger
        // Logs the outcome as a decoded prefix plus the boolean.
        val message = CipherTable.decodeShifted("", (LongStore.seed() xor 0xffffa1e6.toInt()).toShort()) + matched
        logger.log(ReflectionUtils.decode("", (MersenneRandom.seed() xor 0x746c).toShort()), message)
        return matched
    }

    fun isChecked(): Boolean {
        // A missing key reads as false.
        return MmkvStore.instance.decodeBool(
            PortProbe.decodeKeyed(
                "",
                (SeedRandom.seed() xor 0x613e).toShort(),
                (SeedRandom.seed() xor 0x2328).toShort()
            ),
            false
        )
    }

    fun isActive(): Boolean {
        // A missing key reads as false.
        return MmkvStore.instance.decodeBool(
            ReflectionUtils.decodeShifted("", (LongMixer.seed() xor 0xffff8e54.toInt()).toShort()),
            false
        )
    }

    fun isSpecialValue(value: String): Boolean {
        // A single comparison against one decoded constant, with no logging.
        return value == ReflectionUtils.decodeKeyed(
            "",
            (SeedRandom.seed() xor 0x41b8).toShort(),
            (SeedRandom.seed() xor 0xfec).toShort()
        )
    }

    fun isAcceptedValue(value: String): Boolean {
        // The || short-circuits, so the second decode runs only when the first comparison fails.
        val accepted = value == CompatUtil.decodeKeyed(
            "",
            (RandomSource.seed() xor 0xffff85cb.toInt()).toShort(),
            (RandomSource.seed() xor 0xffffb783.toInt()).toShort()
        ) || value == CipherTable.decode("", (RandomSource.seed() xor 0xffffd4de.toInt()).toShort())
        val logger = AppLogger
        val builder = StringBuilder()
        val prefixSeed = (SeedGenerator.seed() xor 0xe51).toShort().toInt()
        val prefixStep = (SeedGenerator.seed() xor 0x3eb7).toShort().toInt()
        // The position is multiplied by prefixStep before the XOR with prefixSeed.
        val message = builder.append(unmask("") { i, c -> (i * prefixStep xor prefixSeed) + c })
            .append(accepted).toString()
        val tagSeed = (LongStore.seed() xor 0xffff8f45.toInt()).toShort().toInt()
        // By xor precedence, each character has table[i % size] xor (tagSeed + i) subtracted.
        logger.log(unmask("") { i, c ->
            c - (CipherTable.table[i % CipherTable.table.size] xor tagSeed + i)
        }, message)
        return accepted
    }

    fun isMatchingValue(value: String): Boolean {
        val seed = (SeedGenerator.seed() xor 0x5552).toShort().toInt()
        val offset = (SeedGenerator.seed() xor 0x6d30).toShort().toInt()
        // Subtracts the position-dependent seed from each character and adds a fixed offset.
        val matched = value == unmask("") { i, c -> c - (seed + i) + offset }
        val logger = AppLogger
        val message = CipherTable.decodeMixed("", (MersenneRandom.seed() xor 0x1cd6).toShort()) + matched
        val tagSeed = (LongStore.seed() xor 0xffff9b85.toInt()).toShort().toInt()
        val tagOffset = (LongStore.seed() xor 0xffffcdfe.toInt()).toShort().toInt()
        logger.log(unmask("") { i, c -> tagSeed + i + c + tagOffset }, message)
        return matched
    }

    fun isReady(): Boolean {
        // A missing key reads as false.
        return MmkvStore.instance.decodeBool(
            ReflectiveHelper.decode("", (LongMixer.seed() xor 0xffffa1ef.toInt()).toShort()),
            false
        )
    }

    /** True while the stored timestamp lies in the future; an elapsed one is removed. */
    fun isStillValid(): Boolean {
        val mmkv = MmkvStore.instance
        val key = ReflectionUtil2.decodeKeyed(
            "",
            (MersenneRandom.seed() xor 0x55be).toShort(),
            (MersenneRandom.seed() xor 0x1192).toShort()
        )
        // The default of "" lets a missing key fall into the blank check below.
        val stored = mmkv.decodeString(key, "")
        var valid = false
        if (!stored.isNullOrBlank()) {
            val now = System.currentTimeMillis()
            val until = stored.toLongOrNull()
            // A non-numeric value gives null, treated as 0, so now < 0 is false and the entry is
            // removed. For example, a stored "abc" is deleted on the first call.
            if (now < (until ?: 0L)) {
                valid = true
            } else {
                // Removing the elapsed entry makes later calls return false straight from the
                // blank check.
                MmkvStore.instance.remove(key)
            }
        }
        return valid
    }

    fun isCallFilterEnabled(context: Context): Boolean {
        val prefsSeed = (SeedRandom.seed() xor 0x765b).toShort().toInt()
        // The decoded name is passed as the first argument of the reflective call, with 0 as the
        // second.
        val prefsName = unmask("") { i, c -> c - (prefsSeed + i) }
        // Class.forName throws ClassNotFoundException if the decoded name does not resolve.
        val contextClass = Class.forName(ReflectionUtils.decode("", (SeedTable.seed() xor 0x4731).toShort()))
        val paramSeed = (RandomSource.seed() xor 0xfffff1cd.toInt()).toShort().toInt()
        val paramStep = (RandomSource.seed() xor 0xffffb040.toInt()).toShort().toInt()
        // The parameter list is a class loaded by decoded name followed by primitive int, matching
        // the String and 0 in args.
        val paramTypes = arrayOf<Class<*>>(
            Class.forName(unmask("") { i, c ->
                (CipherTable.table[i % CipherTable.table.size] xor paramSeed + paramSeed + i * paramStep) + c
            }),
            Int::class.javaPrimitiveType!!
        )
        val args = arrayOf<Any?>(prefsName, 0)
        val nameSeed = (SeedRandom.seed() xor 0x7de5).toShort().toInt()
        // getMethod finds only public methods and throws NoSuchMethodException when no method with
        // this name and these parameter types exists.
        val method = contextClass.getMethod(unmask("") { i, c -> nameSeed + i + c }, *paramTypes)
        val prefs = try {
            method.isAccessible = true
            method.invoke(context, *args)
        } catch (e: InvocationTargetException) {
            // Rethrowing the cause lets callers see the exception thrown by the invoked method
            // itself. A null cause makes !! throw NullPointerException instead.
            throw e.cause!!
        }
        // The result must be a SharedPreferences or the cast throws ClassCastException; a missing
        // flag reads as false.
        return (prefs as SharedPreferences)
            .getBoolean(ContextResolver.decode("", (RandomSource.seed() xor 0xfffffc7d.toInt()).toShort()), false)
    }

    fun isPending(): Boolean {
        // A missing key reads as false.
        return MmkvStore.instance.decodeBool(
            ReflectionUtils.decodeKeyed(
                "",
                (LongMixer.seed() xor 0xffff9a0f.toInt()).toShort(),
                (LongMixer.seed() xor 0xffffc79c.toInt()).toShort()
            ),
            false
        )
    }

    fun matchesStoredValue(): Boolean {
        val mmkv = MmkvStore.instance
        val keySeed = (RandomSource3.seed() xor 0x62c3).toShort().toInt()
        // A missing key reads as the default "" before being compared with the decoded constant.
        return mmkv.getString(unmask("") { i, c -> keySeed + keySeed + i + c }, "") ==
            CompatUtil.decodeKeyed(
                "",
                (SeedGenerator.seed() xor 0x62b7).toShort(),
                (SeedGenerator.seed() xor 0x6c3b).toShort()
            )
    }

    fun isDefaultOn(): Boolean {
        val mmkv = MmkvStore.instance
        val keySeed = (SeedTable.seed() xor 0x61a5).toShort().toInt()
        // The key mix subtracts three times the seed plus the position; with a default of true, a
        // missing key reads as on.
        val enabled = mmkv.getBoolean(unmask("") { i, c -> c - (keySeed + keySeed + keySeed + i) }, true)
        val logger = AppLogger
        val message = ContextLocator.decodeKeyed(
            "",
            (LongMixer.seed() xor 0xffff8778.toInt()).toShort(),
            (LongMixer.seed() xor 0xffffdcb0.toInt()).toShort()
        ) + enabled
        val tagSeed = (RandomSource.seed() xor 0xfffff3fa.toInt()).toShort().toInt()
        // By xor precedence, each character has table[i % size] xor (tagSeed + i) subtracted.
        logger.log(unmask("") { i, c ->
            c - (CipherTable.table[i % CipherTable.table.size] xor tagSeed + i)
        }, message)
        return enabled
    }

    fun showNotice(context: Context, key: String) {
        // Passes two decoded strings and the caller's key straight through to NotificationHelper.
        NotificationHelper.showNotification(
            context,
            CipherTable.decodeMixed("", (SeedTable.seed() xor 0x4dbb).toShort()),
            RuntimeHelper.decodeKeyed(
                "",
                (LongStore.seed() xor 0xffff8374.toInt()).toShort(),
                (LongStore.seed() xor 0xffffb7e5.toInt()).toShort()
            ),
            key
        )
    }

    fun sendReminder(context: Context, days: Int, customMsg: String) {
        val titlePrefix = ReflectionHelper2.decode("", (LongMixer.seed() xor 0xffffff02.toInt()).toShort())
        val keyPrefix = CipherTable.decodeShifted("", (LongStore.seed() xor 0xffff899e.toInt()).toShort())
        // A count of exactly 1 gets its own suffix; every other count, including 0, takes the
        // branch below.
        if (days == 1) {
            val builder = StringBuilder().append(keyPrefix).append(days)
            val seed = (RandomSource3.seed() xor 0xdc1).toShort().toInt()
            val suffix = unmask("") { i, c ->
                (CipherTable.table[i % CipherTable.table.size] xor seed + seed + i) + c
            }
            // The same days-plus-suffix text appears in the first argument after keyPrefix and in
            // the second after titlePrefix. For example, days 1 gives keyPrefix + "1" + suffix and
            // titlePrefix + "1" + suffix.
            NotificationHelper.showReminder(context, builder.append(suffix).toString(), titlePrefix + days + suffix, customMsg)
            return
        }
        val builder = StringBuilder().append(keyPrefix).append(days)
        val seed = (LongMixer.seed() xor 0xffff8d63.toInt()).toShort().toInt()
        val step = (LongMixer.seed() xor 0xffffc322.toInt()).toShort().toInt()
        // This suffix multiplies the position by step, unlike the one-day suffix.
        val suffix = unmask("") { i, c ->
            (CipherTable.table[i % CipherTable.table.size] xor seed + seed + i * step) + c
        }
        NotificationHelper.showReminder(context, builder.append(suffix).toString(), titlePrefix + days + suffix, customMsg)
    }

    fun updateState(state: Boolean): Boolean {
        val mmkv = MmkvStore.instance
        val seed = (SeedGenerator.seed() xor 0x1a01).toShort().toInt()
        // Returns whatever MMKV's encode reports for the write.
        return mmkv.encode(unmask("") { i, c -> seed + i + c }, state)
    }

    fun isEnabledWithReport(): Boolean {
        val mmkv = MmkvStore.instance
        val keySeed = (SeedTable.seed() xor 0x1f25).toShort().toInt()
        // With a default of true, a missing key reads as enabled.
        val enabled = mmkv.getBoolean(unmask("") { i, c -> (keySeed xor i) + c }, true)
        val logger = AppLogger
        val builder = StringBuilder()
        val prefixSeed = (SeedGenerator.seed() xor 0x6abc).toShort().toInt()
        val prefixOffset = (SeedGenerator.seed() xor 0x7966).toShort().toInt()
        val message = builder.append(unmask("") { i, c -> prefixSeed + i + c - prefixOffset })
            .append(enabled).toString()
        logger.log(PortProbe.decode("", (RandomSource.seed() xor 0xfffffaad.toInt()).toShort()), message)
        val tracker = AnalyticsTracker
        // One of two decoded values is chosen by the flag and sent as a profile attribute.
        val state = if (enabled) {
            CompatUtil.decodeKeyed(
                "",
                (SeedGenerator.seed() xor 0x4535).toShort(),
                (SeedGenerator.seed() xor 0x6587).toShort()
            )
        } else {
            CipherTable.decode("", (SeedRandom.seed() xor 0x6bff).toShort())
        }
        tracker.setProfileAttribute(
            ContextLocator.decodeKeyed(
                "",
                (MersenneRandom.seed() xor 0x5269).toShort(),
                (MersenneRandom.seed() xor 0x7af2).toShort()
            ),
            state
        )
        return enabled
    }

    /** Sends at most one reminder per threshold (5 and 2 days left) and remembers that it was sent. */
    fun initialize(context: Context) {
        // getDayCount returns 0 for a missing, unparseable-to-null or past date, so those cases
        // also fall into the two-day branch below.
        val days = getDayCount()
        val earlyReminderKey = ReflectiveLoader3.decodeKeyed(
            "",
            (MersenneRandom.seed() xor 0x14f0).toShort(),
            (MersenneRandom.seed() xor 0x5e2a).toShort()
        )
        val earlyReminderShown = MmkvStore.instance.decodeBool(earlyReminderKey, false)
        val lastReminderKey = ContextResolver.decodeKeyed(
            "",
            (RandomSource3.seed() xor 0x33cd).toShort(),
            (RandomSource3.seed() xor 0x7f66).toShort()
        )
        val lastReminderShown = MmkvStore.instance.decodeBool(lastReminderKey, false)
        val logger = AppLogger
        val builder = StringBuilder()
        val daysSeed = (MersenneRandom.seed() xor 0xbba).toShort().toInt()
        // The log line is the day count followed by both reminder flags, joined by a decoded
        // separator.
        val withDays = builder.append(unmask("") { i, c -> c - (daysSeed + daysSeed + i) }).append(days)
        val separatorSeed = (RandomSource.seed() xor 0xffffd242.toInt()).toShort().toInt()
        val separatorOffset = (RandomSource.seed() xor 0xfffffc6d.toInt()).toShort().toInt()
        val separator = unmask("") { i, c -> separatorSeed + i + c + separatorOffset }
        val message = withDays.append(separator).append(earlyReminderShown)
            .append(separator).append(lastReminderShown).toString()
        val tag = ReflectiveHelper.decode("", (MersenneRandom.seed() xor 0x3ceb).toShort())
        logger.log(tag, message)
        // Checked before the five-day rule so that 2 or fewer days always goes to the last
        // reminder. For example, days 1 sends here, while days 4 fails this test and reaches the
        // next one.
        if (days <= 2 && !lastReminderShown) {
            logger.log(
                tag,
                ReflectionUtil2.decodeKeyed(
                    "",
                    (LongMixer.seed() xor 0xffffa908.toInt()).toShort(),
                    (LongMixer.seed() xor 0xffffbcd2.toInt()).toShort()
                )
            )
            val textSeed = (LongStore.seed() xor 0xffffae56.toInt()).toShort().toInt()
            sendReminder(context, days, unmask("") { i, c -> c - (textSeed xor i) })
            // The flag is written only after sendReminder returns, so if sending throws, the
            // reminder is tried again on the next call.
            MmkvStore.instance.encode(lastReminderKey, true)
            return
        }
        // Requiring that the last reminder has not been shown keeps the early reminder from firing
        // after it.
        if (days <= 5 && !earlyReminderShown && !lastReminderShown) {
            logger.log(tag, CipherTable.decodeShifted("", (SeedTable.seed() xor 0x24b6).toShort()))
            sendReminder(context, days, ReflectionUtils.decode("", (RandomSource3.seed() xor 0x1f43).toShort()))
            // Marking the early reminder stops it from repeating while days stays between 3 and 5.
            MmkvStore.instance.encode(earlyReminderKey, true)
            return
        }
        // Reached when neither reminder is due or both are already recorded; only a log line is
        // written.
        logger.log(
            tag,
            PortProbe.decodeKeyed(
                "",
                (LongStore.seed() xor 0xffff96e0.toInt()).toShort(),
                (LongStore.seed() xor 0xffffeeb9.toInt()).toShort()
            )
        )
    }
}
