/*
 * Holds the call-filter state and helpers: shared flags, a stored default CallDecision and a data
 * store, with most private helpers handing their arguments to one dispatch routine under a numeric
 * id. initialize logs under a computed tag and starts syncing only when debugMode is set.
 * applyTreatments turns each category/treatment entry into calls to setOption, setFlag and logAll,
 * in that order. syncProfiles reconciles caller profiles against a caller-owned id list: matching
 * profiles consume their id from the list, and the rest are removed from ProfileRegistry.
 */
package com.talmelix.callfilter

import android.content.Context
import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.CompatUtil
import app.loader2.ContextResolver
import app.loader2.LongMixer
import app.loader2.LongStore
import app.loader2.MersenneRandom
import app.loader2.NativeBridge
import app.loader2.PortProbe
import app.loader2.RandomSource
import app.loader2.RandomSource3
import app.loader2.ReflectionHelper2
import app.loader2.ReflectionUtils
import app.loader2.SeedGenerator
import app.loader2.SeedRandom
import app.loader2.SeedTable
import app.loader2.StringCharReader
import app.log3.ApiError
import app.log3.AppLogger
import app.log3.CallDecision
import app.log3.Setting
import kotlin.coroutines.Continuation
import org.json.JSONObject
import payload.Payload
import store.ProfileStore

/**
 * The only instance member is initialize; the state and helpers live in the companion, so every
 * instance shares them.
 */
class CallFilterApi {

    fun initialize(context: Context) {
        // The tag is built once and used by both branches; each half is a MersenneRandom value xor
        // a constant, cut to 16 bits by toShort.
        val tag = PortProbe.decodePair(
            "",
            (MersenneRandom.value() xor 0x57b7).toShort(),
            (MersenneRandom.value() xor 0x4350).toShort()
        )
        if (debugMode) {
            AppLogger.instance.debug(tag, CompatUtil.decode("", (SeedGenerator.value() xor 0x389a).toShort()))
            // startSync runs after the debug line is logged and receives the same context passed
            // to initialize.
            startSync(context)
        } else {
            AppLogger.instance.debug(tag, ContextResolver.decode("", (SeedGenerator.value() xor 0x2a39).toShort()))
        }
    }

    companion object {
        var enabled = false
        var pendingNumber: String? = null
        /**
         * One CallDecision is created when the companion loads, from false, true, two nulls and
         * ApiError.DEFAULT; being a val, the reference never changes.
         */
        val lastResult = CallDecision(false, true, null, null, ApiError.DEFAULT)

        val retryLimit = 10
        val batchSize = 5
        val timeoutMillis = 5000
        val debugMode = true

        /**
         * Built once when the companion loads; the lambda passed to the factory calls c(true) on
         * the builder it receives.
         */
        var dataStore = P8.s_2.b(null, { builder: P8.d_2 -> builder.c(true) }, 1, null)

        // The bodies of the members below are served by the shared dispatcher.
        private fun postUpdate(
            context: Context,
            url: String,
            payload: String,
            continuation: Continuation<*>
        ): Any? = dispatch(312982, context, url, payload, continuation)

        /**
         * dispatch returns an untyped value, so this cast throws ClassCastException if the id
         * yields something other than a String, and a null result fails too because the return
         * type is non-null.
         */
        private fun readAccountId(): String = dispatch(133425) as String

        private fun readVersion(): String = dispatch(210376) as String

        private fun formatNumber(number: String): String = dispatch(82122, number) as String

        private fun buildQuery(number: String, publicToken: String): String =
            dispatch(76994, number, publicToken) as String

        /**
         * Members that take a Continuation return dispatch's result uncast as Any?, so null or any
         * other value passes straight to the caller.
         */
        private fun loadRemoteConfig(context: Context, data: String, continuation: Continuation<*>): Any? =
            dispatch(241173, context, data, continuation)

        /**
         * As with the String helpers, a null or non-Boolean result makes the cast throw rather
         * than yield false.
         */
        private fun isLockedInternal(): Boolean = dispatch(215527) as Boolean

        private fun postBatch(
            context: Context,
            url: String,
            numbers: Set<*>,
            publicToken: String,
            continuation: Continuation<*>
        ): Any? = dispatch(318113, context, url, numbers, publicToken, continuation)

        /**
         * Any value dispatch returns is discarded; only its side effects matter.
         */
        private fun resetStateInternal() {
            dispatch(323254)
        }

        private fun buildUrl(baseUrl: String, apiKey: String): String = dispatch(92388, baseUrl, apiKey) as String

        private fun readDeviceId(): String = dispatch(256547) as String

        /**
         * Converts a Setting into a CallDecision; the cast fails if dispatch yields any other
         * type.
         */
        private fun toSettings(setting: Setting): CallDecision = dispatch(256551, setting) as CallDecision

        private fun hasPermission(context: Context): Boolean = dispatch(400181, context) as Boolean

        private fun buildRequestJson(number: String, publicToken: String): JSONObject {
            return dispatch(43, number, publicToken) as JSONObject
        }

        /**
         * params is a Set, so duplicate entries have already collapsed to one before dispatch sees
         * them, and its element type is not checked here.
         */
        private fun buildSignature(method: String, params: Set<*>, secret: String): String =
            dispatch(50, method, params, secret) as String

        private fun loadData(context: Context, continuation: Continuation<*>): Any? =
            dispatch(302719, context, continuation)

        private fun sendData(context: Context, first: String, second: String, continuation: Continuation<*>): Any? =
            dispatch(210400, context, first, second, continuation)

        private fun fetchData(context: Context, first: String, second: String, continuation: Continuation<*>): Any? =
            dispatch(277091, context, first, second, continuation)

        private fun updateData(context: Context, continuation: Continuation<*>): Any? =
            dispatch(195012, context, continuation)

        private fun checkData(context: Context, continuation: Continuation<*>): Any? =
            dispatch(164233, context, continuation)

        /**
         * Takes a Continuation like the other async helpers but drops dispatch's result, so
         * callers get Unit.
         */
        private fun processPayload(context: Context, payload: Payload, continuation: Continuation<*>) {
            dispatch(497678, context, payload, continuation)
        }

        private fun applyTreatments(list: List<CallTreatmentWCatEntry>) {
            // The message is a computed prefix concatenated with the list, so the list's own
            // toString appears in the log.
            val logger = AppLogger.instance
            val message = CompatUtil.decodePair(
                "",
                (MersenneRandom.value() xor 0x29a7).toShort(),
                (MersenneRandom.value() xor 0x3591).toShort()
            ) + list
            logger.debug(PortProbe.decode("", (LongMixer.value() xor 0xffffc699.toInt()).toShort()), message)
            for (entry in list) {
                val isFirstCategory = entry.category == ReflectionUtils.decodePair(
                    "",
                    (SeedTable.value() xor 0x303b).toShort(),
                    (SeedTable.value() xor 0x62a).toShort()
                )
                // Computed once per entry and reused by the two checks below, so they compare
                // against the same string.
                val secondCategory = CipherTable.decode("", (LongMixer.value() xor 0xffff96fb.toInt()).toShort())
                // Worked cases: an entry in the second category gives optionEnabled true and flag
                // true; one in the first gives true and false; any other category gives false and
                // false.
                val optionEnabled = isFirstCategory || entry.category == secondCategory
                val flag = entry.category == secondCategory
                val currentLabel = entry.treatment.label
                // Each candidate character's code is shifted by (index * step) xor key; infix xor
                // binds looser than *, so the product is taken first.
                val labelKey = (MersenneRandom.value() xor 0x1f43).toShort().toInt()
                val labelStep = (MersenneRandom.value() xor 0x59fc).toShort().toInt()
                // The code array is sized to the source text's length, so labelIndex never runs
                // past it, and String(labelCodes, 0, labelIndex) takes only the filled part.
                val labelCodes = IntArray("".length)
                val labelReader = StringCharReader("")
                var labelIndex = 0
                while (labelReader.hasNext()) {
                    val ch = labelReader.next()
                    val transform = CharTransform.of(ch)
                    labelCodes[labelIndex] = transform.fromCode((labelIndex * labelStep xor labelKey) + transform.toCode(ch))
                    labelIndex++
                }
                // A label equal to the computed candidate is swapped for a NativeBridge value; any
                // other label, null included, is read again from the treatment unchanged.
                var label: String? = if (currentLabel == String(labelCodes, 0, labelIndex)) {
                    NativeBridge.decode("", (LongMixer.value() xor 0xfffffc05.toInt()).toShort())
                } else {
                    entry.treatment.label
                }
                // label can be null here if the treatment had no label or the NativeBridge call
                // returned null; a fallback string is then built so setOption always receives the
                // fallback instead of null.
                if (label == null) {
                    val fallbackKey = (LongMixer.value() xor 0xffffb827.toInt()).toShort().toInt()
                    val fallbackStep = (LongMixer.value() xor 0xffffa0cc.toInt()).toShort().toInt()
                    val fallbackCodes = IntArray("".length)
                    val fallbackReader = StringCharReader("")
                    var fallbackIndex = 0
                    while (fallbackReader.hasNext()) {
                        val ch = fallbackReader.next()
                        val transform = CharTransform.of(ch)
                        fallbackCodes[fallbackIndex] = transform.fromCode(
                            transform.toCode(ch) -
                                (CipherTable.table[fallbackIndex % CipherTable.table.size] xor fallbackIndex * fallbackStep + fallbackKey)
                        )
                        fallbackIndex++
                    }
                    label = String(fallbackCodes, 0, fallbackIndex)
                }
                // These three calls are made per entry, in order, so an entry's option and flag
                // are set before its values are logged.
                setOption(optionEnabled, label)
                setFlag(flag)
                logAll(entry.treatment.values)
            }
        }

        /**
         * ids is changed in place: the id of each kept profile is removed, so after return it
         * holds only the ids no profile matched.
         */
        private fun syncProfiles(profiles: List<CallerProfile>, ids: MutableList<String>) {
            val logger = AppLogger.instance
            val startKey = (LongStore.value() xor 0xffffdd88.toInt()).toShort().toInt()
            val startStep = (LongStore.value() xor 0xffffb123.toInt()).toShort().toInt()
            val startCodes = IntArray("".length)
            val startReader = StringCharReader("")
            var startIndex = 0
            while (startReader.hasNext()) {
                val ch = startReader.next()
                val transform = CharTransform.of(ch)
                // Each code is lowered by (startIndex * startStep) xor startKey before being
                // turned back into a character.
                startCodes[startIndex] = transform.fromCode(transform.toCode(ch) - (startIndex * startStep xor startKey))
                startIndex++
            }
            val startMessage = String(startCodes, 0, startIndex)
            val tag = ReflectionHelper2.decode("", (RandomSource3.value() xor 0x1d48).toShort())
            logger.debug(tag, startMessage)
            // An empty id list clears a new ProfileStore and returns before profiles is read, so
            // no profile is removed one by one in this case.
            if (ids.isEmpty()) {
                val emptyKey = (SeedTable.value() xor 0x5af1).toShort().toInt()
                val emptyCodes = IntArray("".length)
                val emptyReader = StringCharReader("")
                var emptyIndex = 0
                while (emptyReader.hasNext()) {
                    val ch = emptyReader.next()
                    val transform = CharTransform.of(ch)
                    emptyCodes[emptyIndex] = transform.fromCode(transform.toCode(ch) - (emptyKey + emptyIndex))
                    emptyIndex++
                }
                logger.debug(tag, String(emptyCodes, 0, emptyIndex))
                ProfileStore().clearAll()
                return
            }
            // With ids present but no profiles, the method logs and returns, leaving ids
            // untouched.
            if (profiles.isEmpty()) {
                logger.debug(tag, CompatUtil.unmask("", (SeedRandom.value() xor 0x8a1).toShort()))
                return
            }
            for (profile in profiles) {
                // Worked case: profiles A and B with ids [A, C] keep A and shrink ids to [C],
                // remove B from ProfileRegistry, and leave C in ids for the caller.
                val kept = ids.contains(profile.profileId)
                val prefixKey = (RandomSource.value() xor 0xfffffab5.toInt()).toShort().toInt()
                val prefixStep = (RandomSource.value() xor 0xffff9896.toInt()).toShort().toInt()
                val prefixCodes = IntArray("".length)
                val prefixReader = StringCharReader("")
                var prefixIndex = 0
                while (prefixReader.hasNext()) {
                    val ch = prefixReader.next()
                    val transform = CharTransform.of(ch)
                    val code = transform.toCode(ch)
                    prefixCodes[prefixIndex] = transform.fromCode(
                        (CipherTable.table[prefixIndex % CipherTable.table.size] xor prefixKey + prefixKey + prefixIndex * prefixStep) + code
                    )
                    prefixIndex++
                }
                val prefix = String(prefixCodes, 0, prefixIndex)
                if (kept) {
                    val keptLogger = AppLogger.instance
                    val profileId = profile.profileId
                    val builder = StringBuilder().append(prefix).append(profileId)
                    val keptKey = (SeedGenerator.value() xor 0x2954).toShort().toInt()
                    val keptCodes = IntArray("".length)
                    val keptReader = StringCharReader("")
                    var keptIndex = 0
                    while (keptReader.hasNext()) {
                        val ch = keptReader.next()
                        val transform = CharTransform.of(ch)
                        keptCodes[keptIndex] = transform.fromCode(keptKey + keptIndex + transform.toCode(ch))
                        keptIndex++
                    }
                    keptLogger.debug(tag, builder.append(String(keptCodes, 0, keptIndex)).toString())
                    // remove drops only the first matching id, so if two profiles share an id that
                    // appears once in ids, the second no longer matches and is removed from the
                    // registry.
                    ids.remove(profile.profileId)
                    // continue skips the registry removal below, so a kept profile is only logged.
                    continue
                }
                val removedLogger = AppLogger.instance
                val profileId = profile.profileId
                val builder = StringBuilder().append(prefix).append(profileId)
                val removedKey = (RandomSource3.value() xor 0x7d87).toShort().toInt()
                val removedCodes = IntArray("".length)
                val removedReader = StringCharReader("")
                var removedIndex = 0
                while (removedReader.hasNext()) {
                    val ch = removedReader.next()
                    val transform = CharTransform.of(ch)
                    removedCodes[removedIndex] = transform.fromCode((removedKey xor removedIndex) + transform.toCode(ch))
                    removedIndex++
                }
                removedLogger.debug(tag, builder.append(String(removedCodes, 0, removedIndex)).toString())
                // Only profiles whose id was missing from ids, or was already used up by an
                // earlier duplicate, reach this removal.
                ProfileRegistry.instance.remove(profile.profileId)
            }
        }
    }
}
