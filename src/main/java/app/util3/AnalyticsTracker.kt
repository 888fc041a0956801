package app.util3

import android.content.Context
import android.os.Bundle
import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.CompatUtil
import app.loader2.ContextLocator
import app.loader2.ContextResolver
import app.loader2.LongMixer
import app.loader2.LongStore
import app.loader2.MersenneRandom
import app.loader2.NativeBridge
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
import app.loader2.ShiftCipher
import app.loader2.StringCharReader
import app.log3.AppLogger
import apptentive.com.android.feedback.Apptentive
import com.talmelix.callfilter.MmkvStore
import com.talmelix.callfilter.StorageSettings
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.google.firebase.analytics.FirebaseAnalytics
import com.localytics.androidx.Localytics

/**
 * Holds no mutable state of its own. Most public methods build attribute keys, destination names,
 * log tags and messages on each call through decode or the helper decoders. They then either call
 * trackEvent, which routes one event to Localytics, Apptentive, Firebase Analytics and AppLogger,
 * or write a Localytics profile attribute, mostly through setProfileAttribute.
 */
object AnalyticsTracker {

    @JvmField
    val allDestinations: Set<String>

    /**
     * Runs once, when the object is first accessed, so every seed source below is read at that
     * moment. Each seedOf argument is a separate call to its source.
     */
    init {
        val first = run {
            // seedOf keeps only the low 16 bits of value xor mask, and toInt sign-extends the
            // Short. For a seed 0x00012345 and mask 0x00FF, the xor is 0x000123BA, the Short is
            // 0x23BA and the Int is 9146. A low half of 0x8000 or more comes back negative, and
            // the upper bits of both the seed and the mask never matter.
            val base = seedOf(SeedTable.seedHash(), 0x7f3e).toInt()
            // Subtracts base plus the character position from each decoded value, so the shift
            // grows by one per character. With base 5, index 0 loses 5 and index 2 loses 7.
            decode("") { code, i -> code - (base + i) }
        }
        // Uses the same decode loop as above, but with a table-keyed formula.
        val second = run {
            val base = seedOf(SeedRandom.nextInt2(), 0x635).toInt()
            // Adds a table key, XORed with twice base plus the index, to each value. keyAt wraps
            // the index, so strings longer than the table reuse keys from its start.
            decode("") { code, i -> (keyAt(i) xor (base + base + i)) + code }
        }
        val third = run {
            val base = seedOf(SeedTable.seedHash(), 0x113e).toInt()
            // base and step come from two separate seedHash calls, each masked with its own
            // constant.
            val step = seedOf(SeedTable.seedHash(), 0x7a05).toInt()
            // Same table-keyed form as the second name, but the position is scaled by step before
            // being added to twice base.
            decode("") { code, i -> (keyAt(i) xor (base + base + i * step)) + code }
        }
        // The rotated name sits second in the set, so iteration order differs from the order of
        // the local declarations above.
        allDestinations = setOf(
            third,
            CompatUtil.decodeRotated("", seedOf(SeedGenerator.nextInt(), 0x2a33)),
            first,
            second
        )
    }

    /** Truncates the masked seed to 16 bits, as the decoders expect. */
    private fun seedOf(value: Int, mask: Int): Short = (value xor mask).toShort()

    /**
     * The index is reduced modulo the table size, so any non-negative index is valid. With a table
     * of 4 entries, index 5 reads entry 1. The table must not be empty, because % 0 throws
     * ArithmeticException.
     */
    private fun keyAt(index: Int): Int = CipherTable.table[index % CipherTable.table.size]

    /** Decodes an obfuscated literal; [transform] maps each decoded code point and its index to the output code point. */
    private inline fun decode(encoded: String, transform: (code: Int, index: Int) -> Int): String {
        // The buffer is sized by the UTF-16 length of the input. index counts the values actually
        // written, and only that prefix becomes the result, so a reader yielding fewer values than
        // chars leaves the unused tail ignored.
        val codes = IntArray(encoded.length)
        val reader = StringCharReader(encoded)
        var index = 0
        while (reader.hasNext()) {
            val point = reader.next()
            // CharTransform.of picks a transform for each input point. Its decode produces the
            // value handed to the lambda together with the position, and its encode maps the
            // lambda's result back, so neighbouring characters may go through different
            // transforms.
            val charTransform = CharTransform.of(point)
            codes[index] = charTransform.encode(transform(charTransform.decode(point), index))
            index++
        }
        // This String constructor reads the ints as Unicode code points. It throws
        // IllegalArgumentException if the transform produced a value outside the valid code point
        // range.
        return String(codes, 0, index)
    }

    fun toStringSet(array: ReadableArray?): MutableSet<String> {
        // filterIsInstance keeps only String elements, so numbers, maps and nulls from JS are
        // dropped, and duplicates collapse in the set. values is null only when array is null, so
        // an empty array returns an empty set rather than the fallback below.
        val values = array?.toArrayList()?.filterIsInstance(String::class.java)?.toMutableSet()
        if (values != null) return values
        // A null array gets a one-element set holding a decoded default destination. base and
        // offset come from two separate seed reads.
        val base = seedOf(RandomSource.getSeedInt(), 0xffffd1fb.toInt()).toInt()
        val offset = seedOf(RandomSource.getSeedInt(), 0xffff8d73.toInt()).toInt()
        return mutableSetOf(decode("") { code, i -> base + i + code - offset })
    }

    fun toStringMap(map: ReadableMap?): Map<String, String>? {
        // A null map yields null, not an empty map, so callers can tell absence from emptiness.
        if (map == null) return null
        val result = HashMap<String, String>()
        map.entryIterator.forEachRemaining { entry ->
            val value: Any? = entry.value
            // A JS null value is replaced by a decoded placeholder, so every input key appears in
            // the result with a non-null string.
            if (value == null) {
                result[entry.key] = CompatUtil.decodeRotated(
                    "",
                    seedOf(LongMixer.getIntValue(), 0xffff8a97.toInt()),
                    seedOf(LongMixer.getIntValue(), 0xffffecfa.toInt())
                )
            } else {
                // Other values are turned into text with toString. A bridged number held as the
                // Double 3.0 becomes "3.0", and nested maps or arrays become whatever their
                // toString returns.
                result[entry.key] = value.toString()
            }
        }
        // The result is a HashMap, so the order of the JS keys is not kept.
        return result
    }

    /** Sends [event] to every destination named in [destinations]; unknown destinations are reported. */
    fun trackEvent(
        context: Context,
        event: String?,
        apptentiveEvent: String?,
        attributes: Map<String, String>?,
        destinations: MutableSet<String>,
    ) {
        // toMutableMap copies, so adding the common attribute never changes the caller's map; a
        // null map starts empty. destinations is not copied: each remove below shrinks the
        // caller's set, and whatever remains at the end is reported.
        val copy = attributes?.toMutableMap() ?: LinkedHashMap()
        // eventAttributes is the same object as copy, now also holding the label added by
        // withCommonAttributes.
        val eventAttributes = withCommonAttributes(copy)
        // remove returns true only if the name was present, so this one call both tests for and
        // consumes the Localytics destination.
        val toLocalytics = destinations.remove(CipherTable.decodeKey("", seedOf(SeedRandom.nextInt2(), 0x3e6)))
        // One tag is decoded before any dispatch and is shared by every alert, error and notice
        // logged in this method.
        val tag = run {
            val base = seedOf(SeedGenerator.nextInt(), 0x54c4).toInt()
            val step = seedOf(SeedGenerator.nextInt(), 0x3652).toInt()
            decode("") { code, i -> ((i * step) xor base) + code }
        }
        if (toLocalytics) {
            // A null or blank event name is not sent to Localytics; an alert is logged instead.
            // The destination still counts as handled because it was already removed.
            if (!event.isNullOrBlank()) {
                Localytics.tagEvent(event, eventAttributes)
            } else {
                AppLogger.instance.logAlert(
                    tag,
                    NativeBridge.decodeOne("", seedOf(MersenneRandom.nextRandomInt(), 0xffff8112.toInt()))
                )
            }
        }
        // Decoded on every call, whether or not the Apptentive destination is in the set.
        val apptentiveKey = run {
            val base = seedOf(MersenneRandom.nextRandomInt(), 0xffffa1aa.toInt()).toInt()
            val step = seedOf(MersenneRandom.nextRandomInt(), 0xffff86d0.toInt()).toInt()
            decode("") { code, i -> code - (keyAt(i) xor (i * step + base)) }
        }
        // remove is evaluated first in the &&, so the Apptentive destination is consumed even when
        // apptentiveEvent is null or blank and nothing is engaged. Callers here that pass null
        // therefore never reach Apptentive.
        if (destinations.remove(apptentiveKey) && !apptentiveEvent.isNullOrBlank()) {
            Apptentive.engage(apptentiveEvent)
        }
        // Same consume-then-check order for Firebase: a blank event drops this destination
        // silently, without the alert that Localytics gets.
        if (destinations.remove(
                ContextResolver.decodeRanged(
                    "",
                    seedOf(RandomSource3.nextSeed(), 0x23b1),
                    seedOf(RandomSource3.nextSeed(), 0x36f8)
                )
            ) && !event.isNullOrBlank()
        ) {
            val bundle = Bundle()
            // Attributes are copied into the Bundle only when the caller supplied a map. With
            // attributes null, the bundle stays empty, so the common label reaches Localytics but
            // not Firebase.
            if (attributes != null) {
                for (entry in eventAttributes.entries) {
                    bundle.putString(entry.key, entry.value)
                }
            }
            // getInstance and logEvent are wrapped so that a Firebase exception is logged with the
            // shared tag. The later destinations are still processed.
            try {
                FirebaseAnalytics.getInstance(context).logEvent(event, bundle)
            } catch (e: Exception) {
                AppLogger.instance.errorWithException(
                    tag,
                    CipherTable.decodeXor("", seedOf(RandomSource3.nextSeed(), 0x3df3)),
                    e
                )
            }
        }
        // logKey names a destination that only writes the event to AppLogger.
        val logKey = run {
            val base = seedOf(SeedRandom.nextInt2(), 0x85f).toInt()
            val offset = seedOf(SeedRandom.nextInt2(), 0x7bd1).toInt()
            decode("") { code, i -> base + i + code + offset }
        }
        // Consumed like the others, so listing this destination never leaves it in the unknown
        // set.
        if (destinations.remove(logKey)) {
            val prefix = ReflectionUtils.decodeName("", seedOf(RandomSource3.nextSeed(), 0xc4a))
            val middle = run {
                val base = seedOf(RandomSource.getSeedInt(), 0xffffa441.toInt()).toInt()
                val step = seedOf(RandomSource.getSeedInt(), 0xffffd2fb.toInt()).toInt()
                decode("") { code, i -> code - ((i * step) xor base) }
            }
            val suffix = run {
                val base = seedOf(LongMixer.getIntValue(), 0xffff8bf8.toInt()).toInt()
                decode("") { code, i -> code - (base xor i) }
            }
            // String templates render null as "null", so a missing event or apptentiveEvent shows
            // up literally. eventAttributes prints in Map toString form, including the common
            // label.
            AppLogger.instance.logNotice(tag, "$prefix$event$middle$eventAttributes$suffix$apptentiveEvent")
        }
        // Anything still in the set matched none of the destinations removed above. The whole
        // leftover set is logged in one alert and nothing is sent for it.
        if (destinations.isNotEmpty()) {
            val prefix = run {
                val base = seedOf(SeedGenerator.nextInt(), 0x2ba3).toInt()
                decode("") { code, i -> code - (base + i) }
            }
            AppLogger.instance.logAlert(tag, "$prefix$destinations")
        }
    }

    fun withCommonAttributes(map: MutableMap<String, String>): MutableMap<String, String> {
        // The stored primary setting goes through resolveLabel, so the attribute carries a label
        // rather than the raw stored value.
        val label = resolveLabel(StorageSettings.getPrimaryValue())
        val key = run {
            val base = seedOf(LongStore.getCachedInt(), 0x5c8c).toInt()
            val step = seedOf(LongStore.getCachedInt(), 0x3c73).toInt()
            decode("") { code, i -> (keyAt(i) xor (base + base + i * step)) + code }
        }
        // Writes into the passed map and returns that same instance. An existing entry under this
        // key is overwritten.
        map[key] = label
        return map
    }

    fun trackDefaultEvent(context: Context) {
        // Logs an info line, then sends one fixed event with a single fixed attribute to three
        // destinations.
        val tag = run {
            val base = seedOf(LongMixer.getIntValue(), 0xffff8e5d.toInt()).toInt()
            decode("") { code, i -> (base xor i) + code }
        }
        val message = run {
            val base = seedOf(MersenneRandom.nextRandomInt(), 0xffff837a.toInt()).toInt()
            val offset = seedOf(MersenneRandom.nextRandomInt(), 0xffff994f.toInt()).toInt()
            decode("") { code, i -> base + i + code - offset }
        }
        AppLogger.instance.logInfo(tag, message)
        val key = run {
            val base = seedOf(LongStore.getCachedInt(), 0xf3d).toInt()
            decode("") { code, i -> base + base + i + code }
        }
        val value = run {
            val base = seedOf(RandomSource3.nextSeed(), 0xdba).toInt()
            val offset = seedOf(RandomSource3.nextSeed(), 0x367d).toInt()
            decode("") { code, i -> code - (base + i) - offset }
        }
        // mapOf gives an immutable map, which is fine because trackEvent copies it before adding
        // the common attribute.
        val attributes = mapOf(key to value)
        val second = CipherTable.decodeKey("", seedOf(RandomSource.getSeedInt(), 0xffffa075.toInt()))
        val third = run {
            val base = seedOf(LongMixer.getIntValue(), 0xffffa73c.toInt()).toInt()
            val step = seedOf(LongMixer.getIntValue(), 0xffff9856.toInt()).toInt()
            decode("") { code, i -> ((i * step) xor base) + code }
        }
        val first = run {
            val base = seedOf(SeedTable.seedHash(), 0x2a53).toInt()
            decode("") { code, i -> code - (keyAt(i) xor (base + i)) }
        }
        // A fresh set is built on each call because trackEvent removes entries from it.
        val destinations = mutableSetOf(first, second, third)
        // apptentiveEvent is null, so trackEvent's Apptentive branch never engages for this event.
        trackEvent(
            context,
            ReflectiveHelper.decodeValue(
                "",
                seedOf(RandomSource.getSeedInt(), 0xffffa755.toInt()),
                seedOf(RandomSource.getSeedInt(), 0xffffaf18.toInt())
            ),
            null,
            attributes,
            destinations
        )
    }

    fun trackDetailedEvent(
        context: Context,
        value: String,
        target: String,
        first: String,
        second: String,
        third: String,
        extra: String
    ) {
        // The parameters are copied into vars so that empty inputs can be replaced before they are
        // logged and sent.
        var firstValue = first
        var secondValue = second
        var thirdValue = third
        var extraValue = extra
        val thirdKey = run {
            val base = seedOf(MersenneRandom.nextRandomInt(), 0xffffdf2d.toInt()).toInt()
            decode("") { code, i -> code - (base xor i) }
        }
        // The same placeholder replaces any of the first three values that equals the empty string
        // exactly. A string of spaces is kept as it is.
        val placeholder = CompatUtil.decodeMasked("", seedOf(LongStore.getCachedInt(), 0x331))
        if (firstValue == "") {
            firstValue = placeholder
        }
        if (secondValue == "") {
            secondValue = placeholder
        }
        if (thirdValue == "") {
            thirdValue = placeholder
        }
        val marker = run {
            val base = seedOf(SeedGenerator.nextInt(), 0x2ffb).toInt()
            val step = seedOf(SeedGenerator.nextInt(), 0x4902).toInt()
            decode("") { code, i -> (keyAt(i) xor (base + base + i * step)) + code }
        }
        // When the third value, possibly already the placeholder, equals the decoded marker, the
        // second value becomes a fixed replacement whatever the caller passed.
        if (thirdValue == marker) {
            val replacement = run {
                val base = seedOf(LongStore.getCachedInt(), 0x364a).toInt()
                decode("") { code, i -> base + i + code }
            }
            if (secondValue != replacement) {
                secondValue = replacement
            }
        }
        if (extraValue == "") {
            extraValue = ""
        }
        val prefix = ContextResolver.xorDecode("", seedOf(SeedGenerator.nextInt(), 0x738d))
        val middle = run {
            val base = seedOf(LongMixer.getIntValue(), 0xffffea29.toInt()).toInt()
            val offset = seedOf(LongMixer.getIntValue(), 0xffff9021.toInt()).toInt()
            decode("") { code, i -> base + i + code - offset }
        }
        val separator = RuntimeHelper.decodeKey("", seedOf(LongStore.getCachedInt(), 0x383e))
        // Only value, the first value and extra appear in this log line. The second and third
        // values are sent as attributes but are not logged.
        val message = "$prefix$value$middle$firstValue$separator$extraValue"
        AppLogger.instance.logInfo(
            ReflectionUtil2.decodeString(
                "",
                seedOf(SeedTable.seedHash(), 0x260a),
                seedOf(SeedTable.seedHash(), 0xb07)
            ),
            message
        )
        // The check runs against target, and its result is sent as text. target itself is not put
        // in any attribute.
        val checked = StatusChecker.check(context, target)
        val valueKey = CipherTable.decodeKey("", seedOf(SeedTable.seedHash(), 0x1952))
        val checkedKey = run {
            val base = seedOf(SeedGenerator.nextInt(), 0x27d1).toInt()
            val step = seedOf(SeedGenerator.nextInt(), 0x22a2).toInt()
            decode("") { code, i -> ((i * step) xor base) + code }
        }
        val firstKey = run {
            val base = seedOf(RandomSource3.nextSeed(), 0x5589).toInt()
            decode("") { code, i -> code - (keyAt(i) xor (base + i)) }
        }
        val secondKey = ReflectiveHelper.decodeValue(
            "",
            seedOf(SeedGenerator.nextInt(), 0x254c),
            seedOf(SeedGenerator.nextInt(), 0x6b00)
        )
        val extraKey = run {
            val base = seedOf(MersenneRandom.nextRandomInt(), 0xfffffc1b.toInt()).toInt()
            val offset = seedOf(MersenneRandom.nextRandomInt(), 0xfffff07c.toInt()).toInt()
            decode("") { code, i -> code - (base + i) + offset }
        }
        // mapOf keeps the last pair when two keys are equal, so all six values are sent only if
        // the six decoded keys differ.
        val attributes = mapOf(
            valueKey to value,
            checkedKey to checked.toString(),
            firstKey to firstValue,
            secondKey to secondValue,
            thirdKey to thirdValue,
            extraKey to extraValue,
        )
        val secondDestination = run {
            val base = seedOf(LongMixer.getIntValue(), 0xffffcbac.toInt()).toInt()
            decode("") { code, i -> code - (base + base + i) }
        }
        val thirdDestination = ContextLocator.decodeSplit(
            "",
            seedOf(RandomSource.getSeedInt(), 0xffffc88f.toInt()),
            seedOf(RandomSource.getSeedInt(), 0xffffc387.toInt())
        )
        val firstDestination = run {
            val base = seedOf(MersenneRandom.nextRandomInt(), 0xffff99d8.toInt()).toInt()
            decode("") { code, i -> base + base + base + i + code }
        }
        // Each of the three names must match a destination that trackEvent consumes, or trackEvent
        // reports it in its unknown-destination alert.
        val destinations = mutableSetOf(firstDestination, secondDestination, thirdDestination)
        trackEvent(
            context,
            ReflectiveLoader3.decodePair(
                "",
                seedOf(SeedGenerator.nextInt(), 0x5a65),
                seedOf(SeedGenerator.nextInt(), 0x35a)
            ),
            null,
            attributes,
            destinations
        )
    }

    fun tagScreen(screen: String) {
        // Forwards the screen name straight to Localytics, with no logging, common attribute or
        // destination routing.
        Localytics.tagScreen(screen)
    }

    fun trackValueEvent(context: Context, value: String) {
        // Same shape as trackDefaultEvent, except that the caller's value becomes the single
        // attribute.
        val key = CompatUtil.decodeMasked("", seedOf(SeedGenerator.nextInt(), 0x22f9))
        val attributes = mapOf(key to value)
        val first = run {
            val base = seedOf(SeedTable.seedHash(), 0x4a2d).toInt()
            val step = seedOf(SeedTable.seedHash(), 0x5584).toInt()
            decode("") { code, i -> (keyAt(i) xor (base + base + i * step)) + code }
        }
        val second = run {
            val base = seedOf(SeedGenerator.nextInt(), 0x36f8).toInt()
            decode("") { code, i -> base + i + code }
        }
        val third = ContextResolver.xorDecode("", seedOf(MersenneRandom.nextRandomInt(), 0xffffe862.toInt()))
        val destinations = mutableSetOf(first, second, third)
        val event = run {
            val base = seedOf(RandomSource3.nextSeed(), 0x4a4f).toInt()
            val offset = seedOf(RandomSource3.nextSeed(), 0x6987).toInt()
            decode("") { code, i -> base + i + code - offset }
        }
        // apptentiveEvent is null, so only the non-Apptentive destinations can act on this event.
        trackEvent(context, event, null, attributes, destinations)
    }

    fun trackMatchingEvent(context: Context, value: String) {
        val prefix = run {
            val base = seedOf(SeedRandom.nextInt2(), 0x2a0a).toInt()
            decode("") { code, i -> code - (base + base + base + i) }
        }
        // The message is logged on every call, before the match test below, so unmatched values
        // are still recorded.
        val message = "$prefix$value"
        AppLogger.instance.logInfo(
            ShiftCipher.decodeShifted(
                "",
                seedOf(RandomSource.getSeedInt(), 0xffff8ee2.toInt()),
                seedOf(RandomSource.getSeedInt(), 0xffffc49f.toInt())
            ),
            message
        )
        val expected = run {
            val base = seedOf(SeedGenerator.nextInt(), 0x131e).toInt()
            decode("") { code, i -> code - (keyAt(i) xor (base + i)) }
        }
        // Only the one expected value goes on to be tracked. Any other value returns after
        // logging, so the attribute built below always carries that expected value.
        if (value != expected) {
            return
        }
        val key = run {
            val base = seedOf(LongStore.getCachedInt(), 0x196).toInt()
            val step = seedOf(LongStore.getCachedInt(), 0x2664).toInt()
            decode("") { code, i -> code - (keyAt(i) xor (i * step + base)) }
        }
        val attributes = mapOf(key to value)
        val second = run {
            val base = seedOf(SeedGenerator.nextInt(), 0x1230).toInt()
            val offset = seedOf(SeedGenerator.nextInt(), 0x3f10).toInt()
            decode("") { code, i -> code - (base + i) + offset }
        }
        val third = CipherTable.decodeXor("", seedOf(LongMixer.getIntValue(), 0xfffffc65.toInt()))
        val first = ContextLocator.decodeSplit(
            "",
            seedOf(LongMixer.getIntValue(), 0xfffff66f.toInt()),
            seedOf(LongMixer.getIntValue(), 0xfffffcb8.toInt())
        )
        // A fresh three-entry set, because trackEvent consumes it.
        val destinations = mutableSetOf(first, second, third)
        trackEvent(
            context,
            ReflectionUtils.decodeName("", seedOf(LongStore.getCachedInt(), 0x24a8)),
            null,
            attributes,
            destinations
        )
    }

    fun trackNamedEvent(context: Context, event: String, value: String?) {
        val prefix = CipherTable.decodeTable("", seedOf(LongStore.getCachedInt(), 0x5569))
        val middle = run {
            val base = seedOf(LongMixer.getIntValue(), 0xffff94e5.toInt()).toInt()
            decode("") { code, i -> (keyAt(i) xor (base + base + i)) + code }
        }
        // value may be null here and then appears as "null" in the log, while the attribute below
        // uses a default instead.
        val message = "$prefix$event$middle$value"
        val tag = run {
            val base = seedOf(RandomSource.getSeedInt(), 0xffff976a.toInt()).toInt()
            val step = seedOf(RandomSource.getSeedInt(), 0xffffd9a3.toInt()).toInt()
            decode("") { code, i -> (keyAt(i) xor (base + base + i * step)) + code }
        }
        AppLogger.instance.logInfo(tag, message)
        var attributeValue = value
        // isNullOrEmpty treats null and "" alike; a string of spaces is sent unchanged.
        if (attributeValue.isNullOrEmpty()) {
            attributeValue = CompatUtil.decodeRotated("", seedOf(SeedTable.seedHash(), 0x71c6))
        }
        val primary = StorageSettings.getPrimaryValue()
        val primaryKey = run {
            val base = seedOf(MersenneRandom.nextRandomInt(), 0xffffcbff.toInt()).toInt()
            decode("") { code, i -> (base xor i) + code }
        }
        val valueKey = run {
            val base = seedOf(LongStore.getCachedInt(), 0x6d1f).toInt()
            val offset = seedOf(LongStore.getCachedInt(), 0x2187).toInt()
            decode("") { code, i -> base + i + code - offset }
        }
        // Pairs the raw primary setting with the value. trackEvent then also adds the resolveLabel
        // form of the same setting under the common key, so both versions are sent.
        val attributes = mapOf(primaryKey to primary, valueKey to attributeValue)
        val first = RuntimeHelper.decodeKey("", seedOf(SeedGenerator.nextInt(), 0x7a67))
        val second = run {
            val base = seedOf(SeedTable.seedHash(), 0x4f1b).toInt()
            val offset = seedOf(SeedTable.seedHash(), 0x36cc).toInt()
            decode("") { code, i -> code - (base + i) - offset }
        }
        // The caller's event name is passed through; if it is blank, the Localytics branch of
        // trackEvent logs an alert instead of sending.
        trackEvent(context, event, null, attributes, mutableSetOf(first, second))
    }

    fun trackFlagEvent(context: Context, enabled: Boolean, value: String) {
        val tag = run {
            val base = seedOf(MersenneRandom.nextRandomInt(), 0xffffd029.toInt()).toInt()
            decode("") { code, i -> code - (keyAt(i) xor (base + i)) }
        }
        AppLogger.instance.logInfo(
            tag,
            ReflectiveHelper.decodeValue(
                "",
                seedOf(MersenneRandom.nextRandomInt(), 0xffffc366.toInt()),
                seedOf(MersenneRandom.nextRandomInt(), 0xfffffe59.toInt())
            )
        )
        // The flag picks one of two state strings. The same state is sent as an attribute and
        // appended to the Apptentive event name, so the two flag values produce different
        // Apptentive events.
        val state = if (enabled) {
            ContextResolver.decodeRanged(
                "",
                seedOf(RandomSource3.nextSeed(), 0x50ad),
                seedOf(RandomSource3.nextSeed(), 0x5885)
            )
        } else {
            CipherTable.decodeXor("", seedOf(RandomSource3.nextSeed(), 0x2a8e))
        }
        val apptentiveEvent = ContextLocator.decodeSplit(
            "",
            seedOf(LongMixer.getIntValue(), 0xffffd6af.toInt()),
            seedOf(LongMixer.getIntValue(), 0xffffb345.toInt())
        ) + state
        val primary = StorageSettings.getPrimaryValue()
        val primaryKey = ReflectionUtils.decodeName("", seedOf(MersenneRandom.nextRandomInt(), 0xfffff40b.toInt()))
        val stateKey = run {
            val base = seedOf(RandomSource.getSeedInt(), 0xffff8d1b.toInt()).toInt()
            val step = seedOf(RandomSource.getSeedInt(), 0xfffffe2f.toInt()).toInt()
            decode("") { code, i -> code - ((i * step) xor base) }
        }
        val valueKey = run {
            val base = seedOf(LongMixer.getIntValue(), 0xffffe8e8.toInt()).toInt()
            decode("") { code, i -> code - (base xor i) }
        }
        val attributes = mapOf(primaryKey to primary, stateKey to state, valueKey to value)
        val first = run {
            val base = seedOf(RandomSource3.nextSeed(), 0x21d0).toInt()
            decode("") { code, i -> code - (base + i) }
        }
        val second = run {
            val base = seedOf(LongStore.getCachedInt(), 0x7531).toInt()
            decode("") { code, i -> (keyAt(i) xor (base + base + i)) + code }
        }
        val destinations = mutableSetOf(first, second)
        // This is the only call in this object that passes a non-null apptentiveEvent to
        // trackEvent.
        trackEvent(
            context,
            RuntimeHelper.decodeShift(
                "",
                seedOf(LongStore.getCachedInt(), 0x4ebd),
                seedOf(LongStore.getCachedInt(), 0x36c2)
            ),
            apptentiveEvent,
            attributes,
            destinations
        )
    }

    fun updateStoredFlagAttribute() {
        // Reads the stored flag through MmkvStore under a decoded key. Both branches write the
        // same decoded profile key, and only the value differs.
        val enabled = MmkvStore.instance.decodeBool(CompatUtil.decodeRotated("", seedOf(SeedGenerator.nextInt(), 0x2e3)))
        val key = ContextResolver.xorDecode("", seedOf(SeedGenerator.nextInt(), 0x1410))
        if (enabled) {
            val value = run {
                val base = seedOf(RandomSource.getSeedInt(), 0xffffbacc.toInt()).toInt()
                val offset = seedOf(RandomSource.getSeedInt(), 0xffffc1eb.toInt()).toInt()
                decode("") { code, i -> base + i + code - offset }
            }
            // The return keeps the disabled-state write below from also running.
            setProfileAttribute(key, value)
            return
        }
        val value = run {
            val base = seedOf(RandomSource.getSeedInt(), 0xffffa210.toInt()).toInt()
            decode("") { code, i -> base + base + i + code }
        }
        setProfileAttribute(key, value)
    }

    fun setProfileAttributeList(key: String, values: ReadableArray) {
        // Non-string elements are dropped, and the strings are sent as one array-valued attribute
        // in application scope, with no logging.
        Localytics.setProfileAttribute(
            key,
            values.toArrayList().filterIsInstance(String::class.java).toTypedArray(),
            Localytics.ProfileScope.APPLICATION
        )
    }

    /** Reports [count] as a range label instead of the exact number. */
    fun setCountAttribute(count: Int) {
        // Buckets count into a label. Negative counts and 0 to 99 each get a fixed label, 100 to
        // 999 use the hundreds, 1000 to 4999 the thousands, 5000 to 24999 a five-thousand band,
        // 25000 to 50000 a fixed label, and anything larger another.
        val label: String = when {
            count < 0 -> ShiftCipher.decodeShifted(
                "",
                seedOf(SeedRandom.nextInt2(), 0x5267),
                seedOf(SeedRandom.nextInt2(), 0x2fbb)
            )

            count < 100 -> NativeBridge.decodeOne("", seedOf(SeedGenerator.nextInt(), 0x5d49))

            count < 1000 -> {
                // count is between 100 and 999 here, so unsigned division equals ordinary
                // division. 350 gives 3, and the label puts 3 on both sides of the separator.
                val hundreds = Integer.divideUnsigned(count, 100)
                val separator = run {
                    val base = seedOf(SeedRandom.nextInt2(), 0x1297).toInt()
                    val step = seedOf(SeedRandom.nextInt2(), 0x5aa3).toInt()
                    decode("") { code, i -> code - (keyAt(i) xor (i * step + base)) }
                }
                val ending = run {
                    val base = seedOf(LongMixer.getIntValue(), 0xffffaf8d.toInt()).toInt()
                    val offset = seedOf(LongMixer.getIntValue(), 0xffffc936.toInt()).toInt()
                    decode("") { code, i -> code - (base + i) + offset }
                }
                "$hundreds$separator$hundreds$ending"
            }

            else -> {
                // suffix and separator are decoded for every count of 1000 or more, even in the
                // branches that return a fixed label.
                val suffix = CipherTable.decodeXor("", seedOf(SeedGenerator.nextInt(), 0x5b7))
                val separator = ContextLocator.decodeSplit(
                    "",
                    seedOf(LongMixer.getIntValue(), 0xffffc10f.toInt()),
                    seedOf(LongMixer.getIntValue(), 0xffff9468.toInt())
                )
                when {
                    count < 5000 -> {
                        // count is non-negative here, so 2500 gives 2, and the label repeats 2
                        // around the separator.
                        val thousands = Integer.divideUnsigned(count, 1000)
                        "$thousands$separator$thousands$suffix"
                    }

                    count < 25000 -> {
                        // Rounds down to a multiple of five thousand, expressed in thousands.
                        // 12000 / 5000 = 2, times 5 = 10, so the label spans 10 to 14; 24999 gives
                        // 20 to 24.
                        val lower = Integer.divideUnsigned(count, 5000) * 5
                        "$lower$separator${lower + 4}$suffix"
                    }

                    // The upper bound is inclusive, so exactly 50000 still gets this label and
                    // 50001 falls to the next branch.
                    count <= 50000 -> ReflectionUtils.decodeName("", seedOf(RandomSource.getSeedInt(), 0xffff8a1d.toInt()))

                    else -> run {
                        val base = seedOf(LongStore.getCachedInt(), 0x7c25).toInt()
                        val step = seedOf(LongStore.getCachedInt(), 0x6342).toInt()
                        decode("") { code, i -> code - ((i * step) xor base) }
                    }
                }
            }
        }
        val prefix = run {
            val base = seedOf(LongMixer.getIntValue(), 0xffffea94.toInt()).toInt()
            decode("") { code, i -> code - (base xor i) }
        }
        val separator = CipherTable.decodeTable("", seedOf(SeedRandom.nextInt2(), 0x6ea9))
        // The exact count is written only to the log. The profile attribute below receives just
        // the label.
        val message = "$prefix$count$separator$label"
        val tag = run {
            val base = seedOf(SeedRandom.nextInt2(), 0x597b).toInt()
            decode("") { code, i -> (keyAt(i) xor (base + base + i)) + code }
        }
        AppLogger.instance.logInfo(tag, message)
        val key = run {
            val base = seedOf(RandomSource3.nextSeed(), 0x1ad0).toInt()
            val step = seedOf(RandomSource3.nextSeed(), 0x4efa).toInt()
            decode("") { code, i -> (keyAt(i) xor (base + base + i * step)) + code }
        }
        // Goes through setProfileAttribute, so the label is logged once more there before being
        // stored.
        setProfileAttribute(key, label)
    }

    fun setFlagAttribute(enabled: Boolean) {
        // The enabled branch decodes inline and the disabled branch uses ContextResolver. Both
        // values are stored under the same decoded profile key.
        val value = if (enabled) {
            val base = seedOf(MersenneRandom.nextRandomInt(), 0xfffffbdc.toInt()).toInt()
            decode("") { code, i -> base + i + code }
        } else {
            ContextResolver.xorDecode("", seedOf(SeedTable.seedHash(), 0x86e))
        }
        setProfileAttribute(
            CompatUtil.decodeRotated(
                "",
                seedOf(LongStore.getCachedInt(), 0x4676),
                seedOf(LongStore.getCachedInt(), 0x4cc2)
            ),
            value
        )
    }

    fun logAndSetProfileAttributeList(key: String, values: ReadableArray) {
        val prefix = run {
            val base = seedOf(RandomSource3.nextSeed(), 0x6b97).toInt()
            decode("") { code, i -> code - (base + base + base + i) }
        }
        val middle = run {
            val base = seedOf(SeedTable.seedHash(), 0xf9).toInt()
            val step = seedOf(SeedTable.seedHash(), 0x3749).toInt()
            decode("") { code, i -> ((i * step) xor base) + code }
        }
        // values is rendered with ReadableArray's own toString for the log, before it is converted
        // below.
        val message = "$prefix$key$middle$values"
        val tag = run {
            val base = seedOf(RandomSource3.nextSeed(), 0x2e87).toInt()
            decode("") { code, i -> code - (keyAt(i) xor (base + i)) }
        }
        AppLogger.instance.logInfo(tag, message)
        // Same conversion and scope as setProfileAttributeList; this method only adds the info
        // log.
        Localytics.setProfileAttribute(
            key,
            values.toArrayList().filterIsInstance(String::class.java).toTypedArray(),
            Localytics.ProfileScope.APPLICATION
        )
    }

    fun setProfileAttribute(key: String, value: String) {
        // An empty value is only logged and never sent, so this method cannot set an attribute to
        // the empty string.
        val length = value.length
        val prefix = CipherTable.decodeXor("", seedOf(SeedRandom.nextInt2(), 0x7968))
        // The tag is decoded before the empty check, because both paths log with it.
        val tag = run {
            val base = seedOf(SeedTable.seedHash(), 0x7c98).toInt()
            val offset = seedOf(SeedTable.seedHash(), 0x1044).toInt()
            decode("") { code, i -> base + i + code + offset }
        }
        if (length == 0) {
            AppLogger.instance.logInfo(
                tag,
                prefix + key + ReflectionUtils.decodeName("", seedOf(SeedRandom.nextInt2(), 0x4181))
            )
            return
        }
        val middle = run {
            val base = seedOf(SeedTable.seedHash(), 0x253c).toInt()
            val step = seedOf(SeedTable.seedHash(), 0x7397).toInt()
            decode("") { code, i -> code - ((i * step) xor base) }
        }
        // A non-empty value is logged with its key, then set in application scope.
        AppLogger.instance.logInfo(tag, "$prefix$key$middle$value")
        Localytics.setProfileAttribute(key, value, Localytics.ProfileScope.APPLICATION)
    }

    fun setResolvedAttribute(value: String) {
        // The value is turned into a label by resolveLabel before being stored under a decoded
        // key.
        setProfileAttribute(
            CipherTable.decodeTable("", seedOf(MersenneRandom.nextRandomInt(), 0xffff9296.toInt())),
            resolveLabel(value)
        )
    }

    /** Maps a stored value to the label reported to analytics; unmatched values get a default label. */
    private fun resolveLabel(value: String): String {
        // Dispatches on hashCode first, then confirms with equals, because different strings can
        // share a hash. When the hash matches but equals fails, control leaves the when and
        // reaches the default label at the end.
        when (value.hashCode()) {
            -1537596000 -> {
                // The comparison string is decoded only once the hash already matches.
                if (value == RuntimeHelper.decodeShift(
                        "",
                        seedOf(RandomSource.getSeedInt(), 0xffffe587.toInt()),
                        seedOf(RandomSource.getSeedInt(), 0xffff8df4.toInt())
                    )
                ) {
                    val base = seedOf(SeedRandom.nextInt2(), 0x596d).toInt()
                    return decode("") { code, i -> (base xor i) + code }
                }
            }

            -414114774 -> {
                val expected = run {
                    val base = seedOf(RandomSource3.nextSeed(), 0x728).toInt()
                    decode("") { code, i -> code - (base + i) }
                }
                if (value == expected) {
                    val base = seedOf(SeedTable.seedHash(), 0x3547).toInt()
                    return decode("") { code, i -> (keyAt(i) xor (base + base + i)) + code }
                }
            }

            3387192 -> {
                // In this case the matched value itself is returned as its own label.
                val expected = ReflectionHelper2.decodeField("", seedOf(SeedRandom.nextInt2(), 0x331c))
                if (value == expected) {
                    return expected
                }
            }

            // This case does not depend on value alone. A second setting is read from MMKV, and
            // the label is chosen by that.
            341203229 -> {
                val expected = run {
                    val base = seedOf(SeedRandom.nextInt2(), 0x38a2).toInt()
                    decode("") { code, i -> code - (base + base + base + i) }
                }
                if (value == expected) {
                    val mmkv = MmkvStore.instance
                    val storedKey = run {
                        val base = seedOf(MersenneRandom.nextRandomInt(), 0xffffd4e0.toInt()).toInt()
                        val step = seedOf(MersenneRandom.nextRandomInt(), 0xffff933b.toInt()).toInt()
                        decode("") { code, i -> ((i * step) xor base) + code }
                    }
                    // With a null default, a missing key yields null. A null or unmatched stored
                    // value skips the inner when and gets the fixed label after it, not the
                    // general default.
                    val stored: String? = mmkv.decodeString(storedKey, null)
                    if (stored != null) {
                        // Same pattern as the outer when: hashCode picks the case, and equals
                        // confirms it.
                        when (stored.hashCode()) {
                            66870 -> {
                                val match = run {
                                    val base = seedOf(SeedGenerator.nextInt(), 0x2652).toInt()
                                    val offset = seedOf(SeedGenerator.nextInt(), 0x6094).toInt()
                                    decode("") { code, i -> base + i + code + offset }
                                }
                                if (stored == match) {
                                    val base = seedOf(SeedGenerator.nextInt(), 0xac).toInt()
                                    return decode("") { code, i -> base + base + base + i + code }
                                }
                            }

                            66881 -> {
                                if (stored == ContextResolver.decodeRanged(
                                        "",
                                        seedOf(RandomSource.getSeedInt(), 0xfffff994.toInt()),
                                        seedOf(RandomSource.getSeedInt(), 0xffffb917.toInt())
                                    )
                                ) {
                                    return CipherTable.decodeXor("", seedOf(LongMixer.getIntValue(), 0xfffffd18.toInt()))
                                }
                            }

                            66888 -> {
                                val match = run {
                                    val base = seedOf(SeedTable.seedHash(), 0x196c).toInt()
                                    decode("") { code, i -> code - (keyAt(i) xor (base + i)) }
                                }
                                if (stored == match) {
                                    return ReflectiveHelper.decodeValue(
                                        "",
                                        seedOf(RandomSource.getSeedInt(), 0xffffbda0.toInt()),
                                        seedOf(RandomSource.getSeedInt(), 0xfffffed3.toInt())
                                    )
                                }
                            }
                        }
                    }
                    // Reached for a null stored setting, an unmatched hash, or a hash match that
                    // fails equals.
                    val base = seedOf(LongStore.getCachedInt(), 0x3f8f).toInt()
                    val step = seedOf(LongStore.getCachedInt(), 0x11a).toInt()
                    return decode("") { code, i -> code - ((i * step) xor base) }
                }
            }

            1544803905 -> {
                if (value == RuntimeHelper.decodeKey("", seedOf(SeedRandom.nextInt2(), 0x2eb2))) {
                    return ReflectionUtil2.decodeString(
                        "",
                        seedOf(SeedRandom.nextInt2(), 0x7945),
                        seedOf(SeedRandom.nextInt2(), 0x664c)
                    )
                }
            }
        }
        // The default label for any value that matched none of the cases above.
        val base = seedOf(LongMixer.getIntValue(), 0xfffffc9d.toInt()).toInt()
        return decode("") { code, i -> base + i + code }
    }
}
