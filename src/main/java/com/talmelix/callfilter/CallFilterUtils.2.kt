/*
 * Routes an integer id to one of several call-filter operations: resetting stored state, running a
 * full account, treatment and list sync, fetching the current or default call decision, reading
 * stored flags and a stored number, asking CallFilterApi to refresh, and handling incoming push
 * payloads with repeat suppression. Storage keys and log texts are built at run time by character
 * loops that shift each code point by a seed-derived key and its position. MmkvStore.instance
 * holds the persisted values that several branches read and write. The companion fields
 * syncInProgress and lastPushData are shared mutable state, and ids not matched here are handed to
 * dispatchRest.
 */
package com.talmelix.callfilter

import android.content.Context
import com.tencent.mmkv.MMKV
import app.log3.AppLogger
import app.log3.CallDecision
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import app.loader2.ContextResolver
import app.loader2.CharTransform
import app.loader2.ReflectionUtils
import app.loader2.MersenneRandom
import app.loader2.SeedRandom
import app.loader2.StringCharReader
import app.loader2.ReflectionUtil2
import app.loader2.LongMixer
import app.loader2.RandomSource
import app.loader2.LongStore
import app.loader2.ReflectiveHelper
import app.loader2.ReflectiveLoader3
import app.loader2.PortProbe
import app.loader2.CipherTable
import app.loader2.RuntimeHelper
import app.loader2.SeedTable
import app.loader2.SeedGenerator
import app.loader2.RandomSource3

/**
 * The class itself holds no instance state; every field and the dispatcher live in the companion
 * object, so all callers share one copy of the sync flag and the last push payload.
 */
class CallFilterUtils {
    companion object {
        @JvmField
        var syncInProgress: Boolean = false

        @JvmField
        var lastPushData: String? = null

        /**
         * Window compared against the difference of two System.currentTimeMillis readings, so it
         * is in milliseconds; the comparison in branch 13 is inclusive, so a repeat arriving
         * exactly at the limit is still dropped.
         */
        @JvmField
        val pushDedupInterval: Int

        /**
         * Returned unchanged by id 9; nothing in the dispatcher reads it for its own timing.
         */
        @JvmField
        val syncInterval: Int

        /**
         * Returned unchanged by id 10; the log calls below are made regardless of its value.
         */
        @JvmField
        val verbose: Boolean

        /**
         * Result of ids 3 and 4 whenever isActivated() is false, so no settings fetch is started
         * for an inactive filter.
         */
        @JvmField
        val defaultDecision: CallDecision

        /**
         * Returned unchanged by id 11.
         */
        @JvmField
        val batchSize: Int

        /**
         * Used by branches 2 and 13 to parse response bodies and push payloads; it must be
         * assigned before either runs, or Kotlin throws UninitializedPropertyAccessException on
         * first use.
         */
        lateinit var json: Json

        // Runs the companion method selected by the given index.
        private fun dispatch(id: Int, vararg args: Any?): Any? {
            // Any Throwable escaping a branch, including cast failures on args and parse errors,
            // is handed to rethrow, and whatever that returns is thrown, so callers never receive
            // an exception straight from a branch.
            try {
                var result: Any? = null
                // The branch depends on id and on the run-time value of MersenneRandom.index(),
                // not on id alone. Kotlin's % keeps the sign of the dividend, so a negative id
                // yields a non-positive index that reaches dispatchRest; a zero divisor would
                // raise ArithmeticException, which the outer catch passes to rethrow.
                val index = id % (0x98f7091c.toInt() xor MersenneRandom.index())
                when (index) {
                    // Reset branch: clears storage and settings first, then writes a fixed set of
                    // flags and keys, marks that a sync is needed, empties the categories and
                    // cancels any scheduled sync. It returns true whenever no step throws.
                    1 -> {
                        val context = args[0] as Context
                        resetStorage(context)
                        resetSettings(context)
                        // The key is the seed XOR a constant, cut to 16 bits; the loop below
                        // subtracts key plus position from each code, so with key 3 the first
                        // character drops by 3, the second by 4 and so on.
                        val key = (RandomSource.state() xor 0xffff86f5.toInt()).toShort()
                        // The output array is sized to the input length and each step writes one
                        // slot, so count never runs past the array and String(codes, 0, count)
                        // takes exactly the converted characters.
                        val codes = IntArray("".length)
                        val reader = StringCharReader("")
                        var count = 0
                        while (reader.hasNext()) {
                            val ch = reader.next()
                            val transform = CharTransform.of(ch)
                            codes[count] = transform.fromCode(transform.toCode(ch) - (key + count))
                            count++
                        }
                        setFlag(true, String(codes, 0, count))
                        // Drops the value stored under a key produced by ReflectionUtils.decode;
                        // MMKV ignores a removal for a key that is absent.
                        MmkvStore.instance.removeValueForKey(ReflectionUtils.decode("", (LongMixer.seed() xor 0xffffc17b.toInt()).toShort()))
                        setNeedsSync(true)
                        setCategories(emptyArray())
                        // Stores false under a key built from two seed-derived values, after the
                        // reset, so this value is present in storage from then on rather than
                        // missing.
                        MmkvStore.instance.encode(
                            PortProbe.decodePair(
                                "",
                                (RandomSource3.seed() xor 0x3280).toShort(),
                                (RandomSource3.seed() xor 0xa0c).toShort()
                            ),
                            false
                        )
                        // Cancelling runs last, after every stored value has been rewritten.
                        cancelSync()
                        result = true
                    }

                    // Sync branch: args[0] is the Context and args[1] picks the account source,
                    // true for loadAccount and false for getDefaultAccount. The flag is also
                    // appended to the first log message.
                    2 -> {
                        val context = args[0] as Context
                        val booleanValue = args[1] as Boolean
                        val message = ContextResolver.decode(
                            "",
                            (RandomSource.state() xor 0xffffd187.toInt()).toShort()
                        ) + booleanValue
                        val tag = ReflectionUtils.decodePair(
                            "",
                            (RandomSource.state() xor 0xffff8033.toInt()).toShort(),
                            (RandomSource.state() xor 0xffff8c62.toInt()).toShort()
                        )
                        AppLogger.debug(tag, message)
                        // The catch only resets the sync flag and rethrows; the normal path resets
                        // it at the end of the branch, so the flag is cleared on every way out.
                        val synced = try {
                            // The sync label lets return@sync false leave only this lambda, so a
                            // failed step still reaches the flag reset below instead of skipping
                            // it.
                            run sync@{
                                if (booleanValue) {
                                    AppLogger.debug(tag, PortProbe.decode("", (SeedRandom.seed() xor 0x3f7f).toShort()))
                                } else {
                                    val key = (SeedTable.seed() xor 0x281c).toShort()
                                    val key1 = (SeedTable.seed() xor 0x11f2).toShort()
                                    val codes = IntArray("".length)
                                    val reader = StringCharReader("")
                                    var count = 0
                                    while (reader.hasNext()) {
                                        val ch = reader.next()
                                        val transform = CharTransform.of(ch)
                                        // Same shift scheme as above with a second key subtracted
                                        // from every character as well.
                                        codes[count] = transform.fromCode(transform.toCode(ch) - (key + count) - key1)
                                        count++
                                    }
                                    AppLogger.debug(tag, String(codes, 0, count))
                                }
                                val response = if (booleanValue) {
                                    loadAccount(context)
                                } else {
                                    getDefaultAccount(context)
                                }
                                // An error response is retried through handleError; if that
                                // reports success the sync goes on to the lists, otherwise the
                                // whole sync ends with false. Either way the treatments step below
                                // is skipped, because it sits in the else-if branch.
                                if (response.isError) {
                                    if (handleError(context, response).isSuccess) {
                                        AppLogger.debug(tag, CipherTable.decode("", (SeedRandom.seed() xor 0x57a6).toShort()))
                                    } else {
                                        val key = (SeedGenerator.seed() xor 0x50fe).toShort()
                                        val key1 = (SeedGenerator.seed() xor 0x3406).toShort()
                                        val codes = IntArray("".length)
                                        val reader = StringCharReader("")
                                        var count = 0
                                        while (reader.hasNext()) {
                                            val ch = reader.next()
                                            val transform = CharTransform.of(ch)
                                            // Here the key is added: position 0 adds key, position
                                            // 1 adds key1 XOR key, position 2 adds 2*key1 XOR key,
                                            // and so on.
                                            codes[count] = transform.fromCode(((count * key1) xor key.toInt()) + transform.toCode(ch))
                                            count++
                                        }
                                        AppLogger.debug(tag, String(codes, 0, count))
                                        return@sync false
                                    }
                                } else if (!booleanValue) {
                                    val key = (RandomSource3.seed() xor 0x4d4a).toShort()
                                    val codes = IntArray("".length)
                                    val reader = StringCharReader("")
                                    var count = 0
                                    while (reader.hasNext()) {
                                        val ch = reader.next()
                                        val transform = CharTransform.of(ch)
                                        codes[count] = transform.fromCode(
                                            transform.toCode(ch)
                                                    - (CipherTable.KEY[count % CipherTable.KEY.size] xor (key + count))
                                        )
                                        count++
                                    }
                                    AppLogger.debug(tag, String(codes, 0, count))
                                    try {
                                        // A null body makes !! throw, and a bad body makes
                                        // decoding throw; both are caught just below and only
                                        // logged, so treatment failures never stop the list sync.
                                        saveTreatments(
                                            json.decodeFromString(
                                                CgCallTreatmentWCatResults.serializer(),
                                                response.body!!
                                            ).results
                                        )
                                    } catch (e: Exception) {
                                        AppLogger.error(
                                            tag,
                                            ReflectiveLoader3.decode(
                                                "",
                                                (SeedTable.seed() xor 0x6249).toShort(),
                                                (SeedTable.seed() xor 0x780c).toShort()
                                            ),
                                            e
                                        )
                                    }
                                } else {
                                    val key = (SeedRandom.seed() xor 0x1947).toShort()
                                    val key1 = (SeedRandom.seed() xor 0x661d).toShort()
                                    val codes = IntArray("".length)
                                    val reader = StringCharReader("")
                                    var count = 0
                                    while (reader.hasNext()) {
                                        val ch = reader.next()
                                        val transform = CharTransform.of(ch)
                                        codes[count] = transform.fromCode(transform.toCode(ch) - (key + count) + key1)
                                        count++
                                    }
                                    AppLogger.debug(tag, String(codes, 0, count))
                                }
                                AppLogger.debug(tag, CipherTable.unscramble("", (LongStore.seed() xor 0xffff9b40.toInt()).toShort()))
                                // The list fetch runs after every account path above. An error
                                // response ends the sync with false, and the sync time is not
                                // updated.
                                val listResponse = fetchLists(context)
                                if (listResponse.isError) {
                                    AppLogger.debug(
                                        tag,
                                        RuntimeHelper.decode(
                                            "",
                                            (SeedGenerator.seed() xor 0x1be7).toShort(),
                                            (SeedGenerator.seed() xor 0x6dbf).toShort()
                                        )
                                    )
                                    return@sync false
                                }
                                // Lists are saved only when the response reports success and
                                // carries a body. A response that is neither an error nor a
                                // success with a body saves nothing yet still falls through to the
                                // final writes and returns true. A decoding failure here is not
                                // caught inside the lambda and leaves through the flag-resetting
                                // catch.
                                if (listResponse.isSuccess && listResponse.body != null) {
                                    AppLogger.debug(tag, ReflectiveHelper.decode("", (LongMixer.seed() xor 0xffff9278.toInt()).toShort()))
                                    val results = json.decodeFromString(CgListResults.serializer(), listResponse.body!!)
                                    AppLogger.debug(
                                        tag,
                                        ReflectionUtil2.decode(
                                            "",
                                            (SeedTable.seed() xor 0x3999).toShort(),
                                            (SeedTable.seed() xor 0x595f).toShort()
                                        )
                                    )
                                    saveLists(context, results.lists, true)
                                }
                                val mmkv: MMKV = MmkvStore.instance
                                val key = (SeedRandom.seed() xor 0x5134).toShort()
                                val codes = IntArray("".length)
                                val reader = StringCharReader("")
                                var count = 0
                                while (reader.hasNext()) {
                                    val ch = reader.next()
                                    val transform = CharTransform.of(ch)
                                    // Each code is lowered by key XOR position, so with key 6
                                    // positions 0, 1 and 2 subtract 6, 7 and 4.
                                    codes[count] = transform.fromCode(transform.toCode(ch) - (key.toInt() xor count))
                                    count++
                                }
                                // The final writes run in a fixed order, storing false, then the
                                // sync time, then the update notice, and then the lambda yields
                                // true.
                                mmkv.encode(String(codes, 0, count), false)
                                updateSyncTime()
                                notifyUpdated(context)
                                true
                            }
                        } catch (e: Throwable) {
                            setSyncInProgress(false)
                            throw e
                        }
                        setSyncInProgress(false)
                        result = synced
                    }

                    // Current-decision branch. The log tag adds (KEY entry XOR (2*key + position))
                    // to each code, where the other branches subtract.
                    3 -> {
                        val context = args[0] as Context
                        val key = (LongStore.seed() xor 0xffff9a1d.toInt()).toShort()
                        val codes = IntArray("".length)
                        val reader = StringCharReader("")
                        var count = 0
                        while (reader.hasNext()) {
                            val ch = reader.next()
                            val transform = CharTransform.of(ch)
                            val code = transform.toCode(ch)
                            codes[count] = transform.fromCode(
                                (CipherTable.KEY[count % CipherTable.KEY.size] xor (key + key + count)) + code
                            )
                            count++
                        }
                        AppLogger.debug(
                            String(codes, 0, count),
                            PortProbe.decodePair(
                                "",
                                (RandomSource.state() xor 0xffffc0fe.toInt()).toShort(),
                                (RandomSource.state() xor 0xffff8de3.toInt()).toShort()
                            )
                        )
                        // runBlocking holds the calling thread until fetchSetting finishes, so
                        // this branch blocks its caller for the whole fetch.
                        result = if (!isActivated()) {
                            defaultDecision
                        } else {
                            toSettings(runBlocking { fetchSetting(context) })
                        }
                    }

                    // Same flow as id 3, but the decision comes from fetchDefaultSetting.
                    4 -> {
                        val context = args[0] as Context
                        AppLogger.debug(
                            ContextResolver.decode("", (MersenneRandom.index() xor 0x4e35).toShort()),
                            ReflectionUtils.decodePair(
                                "",
                                (MersenneRandom.index() xor 0x3fab).toShort(),
                                (MersenneRandom.index() xor 0x722d).toShort()
                            )
                        )
                        result = if (!isActivated()) {
                            defaultDecision
                        } else {
                            toSettings(runBlocking { fetchDefaultSetting(context) })
                        }
                    }

                    // Reads a stored boolean; MMKV returns the given default false when the key
                    // has never been written.
                    5 -> {
                        result = MmkvStore.instance.decodeBool(PortProbe.decode("", (LongMixer.seed() xor 0xffffe17c.toInt()).toShort()), false)
                    }

                    // Reads a boolean under a key built at run time, logs it with the value
                    // appended, and returns it, false when absent.
                    6 -> {
                        val mmkv: MMKV = MmkvStore.instance
                        val key = (RandomSource3.seed() xor 0xb29).toShort()
                        val key1 = (RandomSource3.seed() xor 0x6b6a).toShort()
                        val codes = IntArray("".length)
                        val reader = StringCharReader("")
                        var count = 0
                        while (reader.hasNext()) {
                            val ch = reader.next()
                            val transform = CharTransform.of(ch)
                            codes[count] = transform.fromCode(transform.toCode(ch) - (key + count) - key1)
                            count++
                        }
                        val enabled = mmkv.decodeBool(String(codes, 0, count), false)
                        val message = CipherTable.decode("", (RandomSource3.seed() xor 0x2656).toShort()) + enabled
                        val key2 = (SeedGenerator.seed() xor 0x85).toShort()
                        val key3 = (SeedGenerator.seed() xor 0x3fd2).toShort()
                        val codes1 = IntArray("".length)
                        val reader1 = StringCharReader("")
                        var count1 = 0
                        while (reader1.hasNext()) {
                            val ch = reader1.next()
                            val transform = CharTransform.of(ch)
                            codes1[count1] = transform.fromCode(((count1 * key3) xor key2.toInt()) + transform.toCode(ch))
                            count1++
                        }
                        AppLogger.debug(String(codes1, 0, count1), message)
                        result = enabled
                    }

                    // Reads a stored long, 0 when the key is absent, logs it after a run-time
                    // built prefix and returns it.
                    7 -> {
                        val mmkv: MMKV = MmkvStore.instance
                        val key = (RandomSource3.seed() xor 0x6da7).toShort()
                        val codes = IntArray("".length)
                        val reader = StringCharReader("")
                        var count = 0
                        while (reader.hasNext()) {
                            val ch = reader.next()
                            val transform = CharTransform.of(ch)
                            codes[count] = transform.fromCode(
                                transform.toCode(ch)
                                        - (CipherTable.KEY[count % CipherTable.KEY.size] xor (key + count))
                            )
                            count++
                        }
                        val value = mmkv.decodeLong(String(codes, 0, count), 0L)
                        val builder = StringBuilder()
                        val key1 = (MersenneRandom.index() xor 0x58c6).toShort()
                        val key2 = (MersenneRandom.index() xor 0x34f5).toShort()
                        val codes1 = IntArray("".length)
                        val reader1 = StringCharReader("")
                        var count1 = 0
                        while (reader1.hasNext()) {
                            val ch = reader1.next()
                            val transform = CharTransform.of(ch)
                            codes1[count1] = transform.fromCode(
                                transform.toCode(ch)
                                        - (CipherTable.KEY[count1 % CipherTable.KEY.size] xor (count1 * key2 + key1))
                            )
                            count1++
                        }
                        val message = builder.append(String(codes1, 0, count1)).append(value).toString()
                        val key3 = (SeedTable.seed() xor 0x7ed1).toShort()
                        val key4 = (SeedTable.seed() xor 0x1c2a).toShort()
                        val codes2 = IntArray("".length)
                        val reader2 = StringCharReader("")
                        var count2 = 0
                        while (reader2.hasNext()) {
                            val ch = reader2.next()
                            val transform = CharTransform.of(ch)
                            codes2[count2] = transform.fromCode(transform.toCode(ch) - (key3 + count2) + key4)
                            count2++
                        }
                        AppLogger.debug(String(codes2, 0, count2), message)
                        result = value
                    }

                    // Ids 8 to 11 return the companion fields as they are, with no storage access.
                    8 -> {
                        result = syncInProgress
                    }

                    9 -> {
                        result = syncInterval
                    }

                    10 -> {
                        result = verbose
                    }

                    11 -> {
                        result = batchSize
                    }

                    // Refresh branch: logs and calls CallFilterApi.refresh. result is never set
                    // here, so this id returns null.
                    12 -> {
                        val context = args[0] as Context
                        val key = (RandomSource.state() xor 0xfffff14b.toInt()).toShort()
                        val key1 = (RandomSource.state() xor 0xffffa93c.toInt()).toShort()
                        val codes = IntArray("".length)
                        val reader = StringCharReader("")
                        var count = 0
                        while (reader.hasNext()) {
                            val ch = reader.next()
                            val transform = CharTransform.of(ch)
                            codes[count] = transform.fromCode(key + count + transform.toCode(ch) + key1)
                            count++
                        }
                        AppLogger.debug(String(codes, 0, count), ReflectiveHelper.decode("", (SeedTable.seed() xor 0xb85).toShort()))
                        CallFilterApi.refresh(context)
                    }

                    // Push branch: args[1] is the raw payload. A payload repeated within
                    // pushDedupInterval is dropped; otherwise it is parsed and passed on only when
                    // its id is not blank and its action matches one of three expected values.
                    13 -> {
                        val context = args[0] as Context
                        val s = args[1] as String
                        val key = (LongMixer.seed() xor 0xffffa9af.toInt()).toShort()
                        val key1 = (LongMixer.seed() xor 0xffff88b6.toInt()).toShort()
                        val codes = IntArray("".length)
                        val reader = StringCharReader("")
                        var count = 0
                        while (reader.hasNext()) {
                            val ch = reader.next()
                            val transform = CharTransform.of(ch)
                            codes[count] = transform.fromCode(transform.toCode(ch) - ((count * key1) xor key.toInt()))
                            count++
                        }
                        val tag = String(codes, 0, count)
                        // The current time is read once and used both for the elapsed check and as
                        // the new stored timestamp, so both use the same instant.
                        val currentTimeMillis = System.currentTimeMillis()
                        val mmkv: MMKV = MmkvStore.instance
                        val key2 = (RandomSource3.seed() xor 0x7a2b).toShort()
                        val codes1 = IntArray("".length)
                        val reader1 = StringCharReader("")
                        var count1 = 0
                        while (reader1.hasNext()) {
                            val ch = reader1.next()
                            val transform = CharTransform.of(ch)
                            val code = transform.toCode(ch)
                            codes1[count1] = transform.fromCode(
                                (CipherTable.KEY[count1 % CipherTable.KEY.size] xor (key2 + key2 + count1)) + code
                            )
                            count1++
                        }
                        val timestampKey = String(codes1, 0, count1)
                        // A missing timestamp reads as 0, so elapsed equals the current time and
                        // the first push is never dropped. Example: stored 1000, now 1500,
                        // interval 1000 gives elapsed 500, so a matching payload is ignored. A
                        // clock moved backwards gives a negative elapsed, which also counts as
                        // within the window.
                        val elapsed = currentTimeMillis - mmkv.getLong(timestampKey, 0L)
                        try {
                            // The same push received again within the interval is ignored.
                            if (elapsed <= pushDedupInterval && lastPushData == s) {
                                // A dropped repeat does not refresh the stored timestamp, so the
                                // window runs from the last accepted push and is not extended by
                                // repeats.
                                AppLogger.info(
                                    tag,
                                    PortProbe.decodePair(
                                        "",
                                        (LongMixer.seed() xor 0xffffe2ee.toInt()).toShort(),
                                        (LongMixer.seed() xor 0xffffc7b7.toInt()).toShort()
                                    )
                                )
                            } else {
                                // Timestamp and payload are stored before parsing, so a malformed
                                // payload still counts as accepted, and sending it again within
                                // the window is dropped without another parse error being logged.
                                MmkvStore.instance.putLong(timestampKey, currentTimeMillis)
                                lastPushData = s
                                // Parse failures surface as SerializationException and land in the
                                // catch below. Other exceptions leave through the outer catch.
                                val data = json.decodeFromString(CgPushData.serializer(), s)
                                // A blank id, including one made only of whitespace, is logged as
                                // a warning and the push goes no further.
                                if (data.id.isBlank()) {
                                    val key3 = (SeedGenerator.seed() xor 0xb48).toShort()
                                    val codes2 = IntArray("".length)
                                    val reader2 = StringCharReader("")
                                    var count2 = 0
                                    while (reader2.hasNext()) {
                                        val ch = reader2.next()
                                        val transform = CharTransform.of(ch)
                                        codes2[count2] = transform.fromCode(key3 + count2 + transform.toCode(ch))
                                        count2++
                                    }
                                    AppLogger.warn(tag, String(codes2, 0, count2))
                                } else {
                                    // A null action skips every comparison and leaves matched
                                    // false. The three expected strings are built and checked in
                                    // order, and each later one is built only if the earlier ones
                                    // failed.
                                    val action = data.payload.action
                                    var matched = false
                                    if (action != null) {
                                        val key3 = (LongStore.seed() xor 0xfffff193.toInt()).toShort()
                                        val codes2 = IntArray("".length)
                                        val reader2 = StringCharReader("")
                                        var count2 = 0
                                        while (reader2.hasNext()) {
                                            val ch = reader2.next()
                                            val transform = CharTransform.of(ch)
                                            codes2[count2] = transform.fromCode((key3.toInt() xor count2) + transform.toCode(ch))
                                            count2++
                                        }
                                        matched = action == String(codes2, 0, count2)
                                        if (!matched) {
                                            matched = action == ReflectionUtils.decodePair(
                                                "",
                                                (SeedRandom.seed() xor 0x2054).toShort(),
                                                (SeedRandom.seed() xor 0x3159).toShort()
                                            )
                                        }
                                        if (!matched) {
                                            val key4 = (RandomSource3.seed() xor 0x7eb8).toShort()
                                            val codes3 = IntArray("".length)
                                            val reader3 = StringCharReader("")
                                            var count3 = 0
                                            while (reader3.hasNext()) {
                                                val ch = reader3.next()
                                                val transform = CharTransform.of(ch)
                                                codes3[count3] = transform.fromCode(key4 + key4 + count3 + transform.toCode(ch))
                                                count3++
                                            }
                                            matched = action == String(codes3, 0, count3)
                                        }
                                    }
                                    if (matched) {
                                        // Only a matching action reaches
                                        // MyProfileSyncer.handlePush, with the already parsed
                                        // data.
                                        MyProfileSyncer.handlePush(context, data)
                                    } else {
                                        val builder = StringBuilder()
                                        val key3 = (LongStore.seed() xor 0xffffd21c.toInt()).toShort()
                                        val key4 = (LongStore.seed() xor 0xffffd234.toInt()).toShort()
                                        val codes2 = IntArray("".length)
                                        val reader2 = StringCharReader("")
                                        var count2 = 0
                                        while (reader2.hasNext()) {
                                            val ch = reader2.next()
                                            val transform = CharTransform.of(ch)
                                            codes2[count2] = transform.fromCode(transform.toCode(ch) - (key3 + count2) - key4)
                                            count2++
                                        }
                                        // StringBuilder.append writes the text "null" for a null
                                        // action, so the warning still shows that no action was
                                        // present.
                                        AppLogger.warn(tag, builder.append(String(codes2, 0, count2)).append(action).toString())
                                    }
                                }
                            }
                        } catch (e: SerializationException) {
                            // A bad payload is logged twice, once at debug level and once as
                            // severe with the exception attached; the branch then returns null
                            // like the success path.
                            AppLogger.debug(tag, CipherTable.decode("", (SeedGenerator.seed() xor 0x2134).toShort()))
                            val key3 = (SeedTable.seed() xor 0x4d9d).toShort()
                            val key4 = (SeedTable.seed() xor 0x5366).toShort()
                            val codes2 = IntArray("".length)
                            val reader2 = StringCharReader("")
                            var count2 = 0
                            while (reader2.hasNext()) {
                                val ch = reader2.next()
                                val transform = CharTransform.of(ch)
                                codes2[count2] = transform.fromCode(((count2 * key4) xor key3.toInt()) + transform.toCode(ch))
                                count2++
                            }
                            AppLogger.severe(tag, String(codes2, 0, count2), e)
                        }
                    }

                    else -> return dispatchRest(index, *args)
                }
                // Branches that never assign result, such as 12 and 13, return null here.
                return result
            } catch (undeclared: Throwable) {
                throw rethrow(undeclared)
            }
        }
    }
}
