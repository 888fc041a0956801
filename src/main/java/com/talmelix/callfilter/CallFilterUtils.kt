/*
 * Holds a companion-level dispatcher that runs one of several call-filter actions picked by an
 * integer id, and returns the action's result as an untyped value. The actions build request
 * settings and call the network, create an account from stored preferences, send an on/off state
 * to the server, replace the stored call categories, write preference flags, schedule the
 * background worker and check record limits. Preferences go through MmkvStore.instance, categories
 * through CallerStore, and every key, log tag and text is produced at run time by a per-character
 * shift loop or a codec call. Cases call one another's helpers, such as createAccount, setFlag,
 * setOption and logAll, so a change to one helper's arguments affects several branches.
 */
package com.talmelix.callfilter

import android.content.Context
import codec.ByteCipher
import app.loader2.CharTransform
import app.loader2.CipherTable
import codec.CodeCipher
import codec.GlyphCipher
import codec.LineCipher
import codec.MaskKey
import codec.NameCipher
import codec.OffsetKey
import codec.PadKey
import codec.PrimeKey
import codec.RuneCipher
import codec.SaltKey
import codec.SeedKey
import codec.ShiftKey
import app.loader2.StringCharReader
import codec.SymbolCipher
import codec.TextCipher
import codec.TokenCipher
import codec.WordCipher
import codec.XorKey
import com.talmelix.callfilter.db.CallCategory
import com.talmelix.callfilter.workers.CGWorker
import core.ApiClientProvider
import app.log3.AppLogger
import app.log3.CallDecision
import core.ErrorType
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import app.callprofile.store.CallerStore
import util.StringCodec

/**
 * All state and behaviour live in the companion object, so callers use the class without creating
 * an instance.
 */
class CallFilterUtils {
    companion object {
        @JvmField
        var flag = false

        @JvmField
        var text: String? = null

        @JvmField
        val number: Int

        @JvmField
        val option: Boolean

        @JvmField
        val amount: Int

        /**
         * Nullable and starts as null, so any reader must handle the unset case.
         */
        @JvmField
        var handle: P8.b_2? = null

        // Runs the member selected by id; every string is decoded in place before use.
        private fun dispatch(id: Int, vararg args: Any?): Any? {
            // Stays null for the branches that only write preferences, log or schedule work, so
            // for those ids the caller receives null.
            var result: Any? = null
            // The branch is picked by the remainder of id divided by a divisor derived from
            // SeedKey; a remainder with no matching case falls through to else and returns null at
            // once.
            when (id % (0x98f7091c.toInt() xor SeedKey.value())) {
                14 -> {
                    // The five arguments are cast in order, so a caller passing them in another
                    // order or with other types gets a ClassCastException here rather than a wrong
                    // request.
                    val context = args[0] as Context
                    val firstOption = args[1] as Boolean
                    val value = args[2] as String
                    val categories = args[3] as Set<String>
                    val secondOption = args[4] as Boolean
                    val builder = StringBuilder()
                    val headKey = (XorKey.value() xor 0x6aa1).toShort()
                    // Each of these loops reads the source string code point by code point through
                    // StringCharReader and writes the shifted value into an array sized to the
                    // source length; headLength counts the written slots, so String(headChars, 0,
                    // headLength) never includes unused tail slots.
                    val headChars = IntArray("".length)
                    val headReader = StringCharReader("")
                    var headLength = 0
                    while (headReader.hasNext()) {
                        val codePoint = headReader.next()
                        val transform = CharTransform.of(codePoint)
                        // The shift grows with the position: at index 3 the read value is lowered
                        // by 2 * headKey + 3, so equal input characters at different positions
                        // decode to different outputs.
                        headChars[headLength] = transform.write(transform.read(codePoint) - (headKey + headKey + headLength))
                        headLength++
                    }
                    // The log text interleaves decoded labels with the raw arguments, firstOption,
                    // value, categories and secondOption, in that order.
                    val builder1 = builder.append(String(headChars, 0, headLength)).append(firstOption)
                        .append(
                            TextCipher.decode(
                                "", (XorKey.value() xor 0x788e).toShort(),
                                (XorKey.value() xor 0x3601).toShort()
                            )
                        ).append(value)
                    val midKey = (OffsetKey.value() xor 0x4892).toShort()
                    val midChars = IntArray("".length)
                    val midReader = StringCharReader("")
                    var midLength = 0
                    while (midReader.hasNext()) {
                        val codePoint = midReader.next()
                        val transform = CharTransform.of(codePoint)
                        // Here the shift is added, not subtracted: at index 2 the value becomes
                        // read + 3 * midKey + 2.
                        midChars[midLength] = transform.write(midKey + midKey + midKey + midLength + transform.read(codePoint))
                        midLength++
                    }
                    val builder2 = builder1.append(String(midChars, 0, midLength)).append(categories)
                    val tailKey = (OffsetKey.value() xor 0x74cd).toShort()
                    val tailStep = (OffsetKey.value() xor 0x1fbd).toShort()
                    val tailChars = IntArray("".length)
                    val tailReader = StringCharReader("")
                    var tailLength = 0
                    while (tailReader.hasNext()) {
                        val codePoint = tailReader.next()
                        val transform = CharTransform.of(codePoint)
                        // The shift is (index * tailStep) xor tailKey, so at index 0 it is just
                        // tailKey and later positions mix in the step.
                        tailChars[tailLength] = transform.write(transform.read(codePoint) - (tailLength * tailStep xor tailKey.toInt()))
                        tailLength++
                    }
                    val message = builder2.append(String(tailChars, 0, tailLength)).append(secondOption).toString()
                    AppLogger.debug(WordCipher.decode("", (SeedKey.value() xor 0x4876).toShort()), message)
                    // The log line above is written even when the feature is off; only after it
                    // does a disabled state short-circuit to defaultSettings without any network
                    // call.
                    if (!isEnabled()) {
                        return defaultSettings
                    }
                    val mode: String
                    // The mode string depends on both flags: both true picks one constant, only
                    // firstOption picks a second, and every case where firstOption is false picks
                    // a third, whatever secondOption is.
                    if (firstOption && secondOption) {
                        mode = CipherTable.decode("", (SaltKey.value() xor 0xffffe423.toInt()).toShort())
                    } else if (firstOption) {
                        val modeKey = (PadKey.value() xor 0x26c1).toShort()
                        val modeChars = IntArray("".length)
                        val modeReader = StringCharReader("")
                        var modeLength = 0
                        while (modeReader.hasNext()) {
                            val codePoint = modeReader.next()
                            val transform = CharTransform.of(codePoint)
                            val shifted = transform.read(codePoint)
                            modeChars[modeLength] = transform.write(
                                (CipherTable.table[modeLength % CipherTable.table.size] xor modeKey + modeKey + modeLength) + shifted
                            )
                            modeLength++
                        }
                        mode = String(modeChars, 0, modeLength)
                    } else {
                        mode = LineCipher.decode(
                            "", (MaskKey.value() xor 0xfffffdcc.toInt()).toShort(),
                            (MaskKey.value() xor 0xffffe905.toInt()).toShort()
                        )
                    }
                    // When value equals one decoded constant it is swapped for another before the
                    // request; any other value is sent unchanged.
                    val target = if (value == NameCipher.decode("", (MaskKey.value() xor 0xfffff9e9.toInt()).toShort()))
                        CodeCipher.decode("", (PrimeKey.value() xor 0x8f8).toShort())
                    else
                        value
                    // runBlocking blocks the calling thread until requestSettings finishes, so
                    // this id must not be dispatched from the main thread; toSettings converts the
                    // response into the returned object.
                    result = toSettings(runBlocking { requestSettings(context, target, categories, mode) })
                }
                15 -> {
                    val context = args[0] as Context
                    // Both booleans read here default to true when no preference has been stored
                    // yet.
                    val firstOption = MmkvStore.instance.decodeBool(
                        LineCipher.unmask("", (XorKey.value() xor 0x5796).toShort()), true
                    )
                    val mmkv = MmkvStore.instance
                    val valueKey = (PrimeKey.value() xor 0x519b).toShort()
                    val valueOffset = (PrimeKey.value() xor 0x3f42).toShort()
                    val valueChars = IntArray("".length)
                    val valueReader = StringCharReader("")
                    var valueLength = 0
                    while (valueReader.hasNext()) {
                        val codePoint = valueReader.next()
                        val transform = CharTransform.of(codePoint)
                        valueChars[valueLength] = transform.write(transform.read(codePoint) - (valueKey + valueLength) - valueOffset)
                        valueLength++
                    }
                    // decodeString may return null for a missing key, which is handled just below.
                    var stored = mmkv.decodeString(String(valueChars, 0, valueLength))
                    val fallbackKey = (SaltKey.value() xor 0xffffe0d0.toInt()).toShort()
                    val fallbackChars = IntArray("".length)
                    val fallbackReader = StringCharReader("")
                    var fallbackLength = 0
                    while (fallbackReader.hasNext()) {
                        val codePoint = fallbackReader.next()
                        val transform = CharTransform.of(codePoint)
                        fallbackChars[fallbackLength] = transform.write(
                            transform.read(codePoint) - (fallbackKey + fallbackKey + fallbackKey + fallbackLength)
                        )
                        fallbackLength++
                    }
                    var value = String(fallbackChars, 0, fallbackLength)
                    // Two fallbacks meet here: a null stored value is replaced by the decoded
                    // default, and below, an empty stored string also leaves value at that
                    // default; only a non-empty stored string replaces it.
                    if (stored == null) {
                        stored = value
                    }
                    val mmkv1 = MmkvStore.instance
                    val flagKey = (OffsetKey.value() xor 0x4ce).toShort()
                    val flagStep = (OffsetKey.value() xor 0x5c9a).toShort()
                    val flagChars = IntArray("".length)
                    val flagReader = StringCharReader("")
                    var flagLength = 0
                    while (flagReader.hasNext()) {
                        val codePoint = flagReader.next()
                        val transform = CharTransform.of(codePoint)
                        flagChars[flagLength] = transform.write((flagLength * flagStep xor flagKey.toInt()) + transform.read(codePoint))
                        flagLength++
                    }
                    val secondOption = mmkv1.decodeBool(String(flagChars, 0, flagLength), true)
                    if (stored.length != 0) {
                        value = stored
                    }
                    // LinkedHashSet keeps the store's order of categories while dropping duplicate
                    // names, so a name stored twice is sent once.
                    val categories = LinkedHashSet<String>()
                    for (category in CallerStore().getCallCategories()) {
                        categories.add(category.name)
                    }
                    // Reuses the same createAccount path as id 24, but with values read from
                    // preferences and the category table instead of caller arguments.
                    val decision = createAccount(context, firstOption, value, categories, secondOption)
                    result = decision
                    // The two flags are persisted only after a successful decision, so a failed
                    // request leaves the earlier stored state untouched.
                    if (decision.isSuccessful()) {
                        setFlag(firstOption, value)
                        setOption(secondOption)
                    }
                }
                16 -> {
                    val context = args[0] as Context
                    val value = args[1] as String
                    val enabled = args[2] as Boolean
                    // The value is encoded once and the encoded form is used both in the request
                    // body and in the saved flag, so the stored value is the encoded one, not the
                    // raw argument.
                    val encoded = StringCodec.encode(value)
                    val body = JSONObject()
                    val fieldKey = (MaskKey.value() xor 0xfffffdd2.toInt()).toShort()
                    val fieldOffset = (MaskKey.value() xor 0xffffb764.toInt()).toShort()
                    val fieldChars = IntArray("".length)
                    val fieldReader = StringCharReader("")
                    var fieldLength = 0
                    while (fieldReader.hasNext()) {
                        val codePoint = fieldReader.next()
                        val transform = CharTransform.of(codePoint)
                        // Shift example: at index 1 the read value becomes read - (fieldKey + 1) +
                        // fieldOffset.
                        fieldChars[fieldLength] = transform.write(transform.read(codePoint) - (fieldKey + fieldLength) + fieldOffset)
                        fieldLength++
                    }
                    body.put(String(fieldChars, 0, fieldLength), encoded)
                    val state: String
                    // The second body field carries one of two decoded state strings chosen by the
                    // enabled argument.
                    if (enabled) {
                        val onKey = (XorKey.value() xor 0x2d84).toShort()
                        val onChars = IntArray("".length)
                        val onReader = StringCharReader("")
                        var onLength = 0
                        while (onReader.hasNext()) {
                            val codePoint = onReader.next()
                            val transform = CharTransform.of(codePoint)
                            onChars[onLength] = transform.write(transform.read(codePoint) - (onKey + onKey + onLength))
                            onLength++
                        }
                        state = String(onChars, 0, onLength)
                    } else {
                        val offKey = (SaltKey.value() xor 0xffffbc40.toInt()).toShort()
                        val offOffset = (SaltKey.value() xor 0xffffbb31.toInt()).toShort()
                        val offChars = IntArray("".length)
                        val offReader = StringCharReader("")
                        var offLength = 0
                        while (offReader.hasNext()) {
                            val codePoint = offReader.next()
                            val transform = CharTransform.of(codePoint)
                            offChars[offLength] = transform.write(offKey + offLength + transform.read(codePoint) + offOffset)
                            offLength++
                        }
                        state = String(offChars, 0, offLength)
                    }
                    body.put(ByteCipher.decode("", (PadKey.value() xor 0x5caa).toShort()), state)
                    // The context must implement ApiClientProvider; any other Context makes this
                    // cast throw before anything is sent.
                    val client = (context as ApiClientProvider).apiClient()
                    val deviceId = readDeviceId()
                    val payload = body.toString()
                    val action = RuneCipher.decode(
                        "", (SaltKey.value() xor 0xffffa2cb.toInt()).toShort(),
                        (SaltKey.value() xor 0xffff87c2.toInt()).toShort()
                    )
                    // enqueue returns at once and the branch leaves result null; the callback runs
                    // later, and only a successful response stores the new flag through setFlag,
                    // so a failed send changes no local state.
                    client.enqueue(ApiClient.Request(action, deviceId, payload, null)) { success ->
                        if (success) {
                            setFlag(enabled, encoded)
                        }
                    }
                }
                18 -> {
                    // The array is taken as is; an empty array still clears every stored category
                    // below and inserts none.
                    val names = args[0] as Array<String>
                    val message = CipherTable.unmask("", (XorKey.value() xor 0x4ee).toShort()) + names
                    AppLogger.debug(
                        SymbolCipher.decode(
                            "", (PrimeKey.value() xor 0x4fdf).toShort(),
                            (PrimeKey.value() xor 0x56a7).toShort()
                        ), message
                    )
                    val caller = CallerStore()
                    // Clearing before inserting makes this a full replacement: categories absent
                    // from names are removed rather than kept.
                    caller.clearCallCategories()
                    for (name in names) {
                        // Each row gets id 0L and the current wall-clock time in milliseconds, so
                        // all rows from one call carry nearly the same timestamp.
                        caller.insertCallCategory(CallCategory(0L, name, System.currentTimeMillis()))
                    }
                }
                19 -> {
                    val enabled = args[0] as Boolean
                    val value = args[1] as String
                    val message = TokenCipher.decode(
                        "", (PadKey.value() xor 0x221e).toShort(),
                        (PadKey.value() xor 0x525c).toShort()
                    ) + enabled + CodeCipher.unmask(
                        "", (XorKey.value() xor 0x1eab).toShort(),
                        (XorKey.value() xor 0x2a92).toShort()
                    ) + value
                    AppLogger.debug(CipherTable.unscramble("", (XorKey.value() xor 0x3a87).toShort()), message)
                    // The boolean and the string go under two separate keys, written one after the
                    // other with no transaction, so a crash in between can leave only the first
                    // one written.
                    MmkvStore.instance.encode(
                        TextCipher.decode(
                            "", (SeedKey.value() xor 0x4e20).toShort(),
                            (SeedKey.value() xor 0x1ee9).toShort()
                        ), enabled
                    )
                    MmkvStore.instance.encode(ByteCipher.decode("", (SeedKey.value() xor 0x3342).toShort()), value)
                }
                20 -> {
                    val enabled = args[0] as Boolean
                    val builder = StringBuilder()
                    val labelKey = (XorKey.value() xor 0xb99).toShort()
                    val labelStep = (XorKey.value() xor 0x7aff).toShort()
                    val labelChars = IntArray("".length)
                    val labelReader = StringCharReader("")
                    var labelLength = 0
                    while (labelReader.hasNext()) {
                        val codePoint = labelReader.next()
                        val transform = CharTransform.of(codePoint)
                        // Shift example: at index 2 the read value is lowered by (2 * labelStep)
                        // xor labelKey.
                        labelChars[labelLength] = transform.write(transform.read(codePoint) - (labelLength * labelStep xor labelKey.toInt()))
                        labelLength++
                    }
                    val message = builder.append(String(labelChars, 0, labelLength)).append(enabled).toString()
                    AppLogger.debug(WordCipher.decode("", (OffsetKey.value() xor 0x125e).toShort()), message)
                    val mmkv = MmkvStore.instance
                    val prefKey = (OffsetKey.value() xor 0x619b).toShort()
                    val prefChars = IntArray("".length)
                    val prefReader = StringCharReader("")
                    var prefLength = 0
                    while (prefReader.hasNext()) {
                        val codePoint = prefReader.next()
                        val transform = CharTransform.of(codePoint)
                        // Shift example: at index 4 the read value is lowered by prefKey + 4.
                        prefChars[prefLength] = transform.write(transform.read(codePoint) - (prefKey + prefLength))
                        prefLength++
                    }
                    mmkv.encode(String(prefChars, 0, prefLength), enabled)
                }
                21 -> {
                    val context = args[0] as Context
                    // Three outcomes, checked in order: a running job only logs, an enabled
                    // feature with no pending schedule starts the worker, and every other case
                    // logs a skip message.
                    val running = isRunning()
                    val tag = LineCipher.decode(
                        "", (SeedKey.value() xor 0x201).toShort(),
                        (SeedKey.value() xor 0x69ec).toShort()
                    )
                    if (running) {
                        AppLogger.debug(tag, NameCipher.decode("", (ShiftKey.value() xor 0xffffd1df.toInt()).toShort()))
                    } else if (isEnabled() && !isScheduled()) {
                        val startKey = (PrimeKey.value() xor 0x3995).toShort()
                        val startChars = IntArray("".length)
                        val startReader = StringCharReader("")
                        var startLength = 0
                        while (startReader.hasNext()) {
                            val codePoint = startReader.next()
                            val transform = CharTransform.of(codePoint)
                            startChars[startLength] = transform.write((startKey.toInt() xor startLength) + transform.read(codePoint))
                            startLength++
                        }
                        AppLogger.debug(tag, String(startChars, 0, startLength))
                        // The scheduled flag is set before the worker is scheduled, so a later
                        // dispatch of this id sees isScheduled() as true and takes the skip branch
                        // instead of scheduling again.
                        setScheduled(true)
                        // Scheduled with its first flag true and second false; id 22 uses the
                        // reverse pair.
                        CGWorker.schedule(context, true, false, null, null)
                    } else {
                        val skipKey = (ShiftKey.value() xor 0xffffd5a1.toInt()).toShort()
                        val skipOffset = (ShiftKey.value() xor 0xffffd2fb.toInt()).toShort()
                        val skipChars = IntArray("".length)
                        val skipReader = StringCharReader("")
                        var skipLength = 0
                        while (skipReader.hasNext()) {
                            val codePoint = skipReader.next()
                            val transform = CharTransform.of(codePoint)
                            skipChars[skipLength] = transform.write(skipKey + skipLength + transform.read(codePoint) - skipOffset)
                            skipLength++
                        }
                        AppLogger.debug(tag, String(skipChars, 0, skipLength))
                    }
                }
                22 -> {
                    val context = args[0] as Context
                    // Schedules the worker with no running or enabled checks, unlike id 21, and
                    // without touching the scheduled flag.
                    CGWorker.schedule(context, false, true, null, null)
                }
                23 -> {
                    val size = CallerStore().getRecords().size
                    val state = FeatureState
                    val limitEnabled = state.limitEnabled()
                    // Starts as true and is cleared only when every condition passes, so "reached"
                    // is the default outcome.
                    var reached = true
                    // Each limit counts only when its feature is on, and the state must be active.
                    // Example: limit on with getLimit() = 100 and 100 records gives 100 < 100
                    // false, so reached stays true; with 99 records, extended limit off and an
                    // active state, reached becomes false. An inactive state always leaves it
                    // true.
                    if ((!limitEnabled || size < getLimit()) &&
                        (!state.extendedLimitEnabled() || size < getExtendedLimit()) &&
                        state.isActive()
                    ) {
                        reached = false
                    }
                    val message = GlyphCipher.decode(
                        "", (SeedKey.value() xor 0x356a).toShort(),
                        (SeedKey.value() xor 0x273).toShort()
                    ) + reached
                    val tagKey = (PrimeKey.value() xor 0x4961).toShort()
                    val tagChars = IntArray("".length)
                    val tagReader = StringCharReader("")
                    var tagLength = 0
                    while (tagReader.hasNext()) {
                        val codePoint = tagReader.next()
                        val transform = CharTransform.of(codePoint)
                        tagChars[tagLength] = transform.write(transform.read(codePoint) - (tagKey + tagKey + tagKey + tagLength))
                        tagLength++
                    }
                    AppLogger.debug(String(tagChars, 0, tagLength), message)
                    // Returned boxed as Boolean; the caller must cast it back.
                    result = reached
                }
                24 -> {
                    val context = args[0] as Context
                    val firstOption = args[1] as Boolean
                    val value = args[2] as String
                    val categories = args[3] as Set<String>
                    val secondOption = args[4] as Boolean
                    // Same as id 15 except the inputs come from the arguments, and on success the
                    // categories are also passed to logAll before the flags are stored.
                    val decision = createAccount(context, firstOption, value, categories, secondOption)
                    result = decision
                    if (decision.isSuccessful()) {
                        logAll(categories.toTypedArray())
                        setFlag(firstOption, value)
                        setOption(secondOption)
                    }
                }
                25 -> {
                    val context = args[0] as Context
                    val value = args[1] as String
                    // Checks run in order: a disabled feature returns defaultSettings, then a
                    // restricted state returns a failed decision carrying ErrorType.RESTRICTED,
                    // and only otherwise is the network request made.
                    if (!isEnabled()) {
                        return defaultSettings
                    }
                    val message = TextCipher.decode(
                        "", (OffsetKey.value() xor 0x5415).toShort(),
                        (OffsetKey.value() xor 0x1f4a).toShort()
                    ) + value
                    val tagKey = (MaskKey.value() xor 0xffffbce7.toInt()).toShort()
                    val tagChars = IntArray("".length)
                    val tagReader = StringCharReader("")
                    var tagLength = 0
                    while (tagReader.hasNext()) {
                        val codePoint = tagReader.next()
                        val transform = CharTransform.of(codePoint)
                        // Shift example: at index 1 the read value is raised by 3 * tagKey + 1.
                        tagChars[tagLength] = transform.write(tagKey + tagKey + tagKey + tagLength + transform.read(codePoint))
                        tagLength++
                    }
                    AppLogger.debug(String(tagChars, 0, tagLength), message)
                    if (isRestricted()) {
                        val error = ErrorType.RESTRICTED
                        // Returned directly instead of through result, so toSettings is never
                        // applied to this decision.
                        return CallDecision(false, true, null, null, error)
                    }
                    // Blocks the calling thread like id 14, but requests by value alone, with no
                    // categories or mode.
                    result = toSettings(runBlocking { requestValue(context, value) })
                }
                26 -> {
                    // Writes true under one decoded key and returns null; id 27 writes false under
                    // a key decoded by a different routine.
                    MmkvStore.instance
                        .encode(
                            RuneCipher.decode(
                                "", (SeedKey.value() xor 0x482).toShort(),
                                (SeedKey.value() xor 0x483c).toShort()
                            ), true
                        )
                }
                27 -> {
                    val mmkv = MmkvStore.instance
                    val prefKey = (OffsetKey.value() xor 0x5b42).toShort()
                    val prefChars = IntArray("".length)
                    val prefReader = StringCharReader("")
                    var prefLength = 0
                    while (prefReader.hasNext()) {
                        val codePoint = prefReader.next()
                        val transform = CharTransform.of(codePoint)
                        // Shift example: at index 5 the read value is lowered by prefKey xor 5.
                        prefChars[prefLength] = transform.write(transform.read(codePoint) - (prefKey.toInt() xor prefLength))
                        prefLength++
                    }
                    mmkv.encode(String(prefChars, 0, prefLength), false)
                }
                else -> return null
            }
            // Reached by every branch that does not return early; branches that never set result
            // return null here.
            return result
        }
    }
}
