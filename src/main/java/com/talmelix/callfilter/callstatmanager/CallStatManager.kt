/*
 * Keeps CallStat records in a box taken from BoxStoreHolder and decides when to hand them to
 * CallStatsUploader. Most public methods pass a fixed number to dispatchImpl or dispatchStatic.
 * Those reduce it modulo a divisor derived from _u1ad1_.___18() and run the matching branch.
 * Branches read settings through readLong, which prefers RemoteConfigSync values and otherwise
 * uses fixed per-key defaults. Several branches then act on a mode value of -1, 1 or anything
 * else. Log tags, messages and setting keys are built at run time by loops that shift each code
 * point of a source string by a key-dependent offset, and callStatBox is the state shared by
 * storeStats, loadStats and several branches.
 */
package com.talmelix.callfilter.callstatmanager

import android.content.Context
import com.talmelix.callfilter.PreferenceStore
import app.util3.RemoteConfigSync
import app.util3.TaskRunner
import app.log3.AppLogger
import app.loader2.RandomSource
import app.range.RangeUtils
import app.range.TimeRange
import stats.CallStatTask
import app.callprofile.store.BoxStoreHolder
import task.FailureTask
import app.loader2._u1abfu863
import app.loader2._u1ac3
import app.loader2._u1ac5u863
import app.loader2._u1acau863
import app.loader2._u1ad1_
import app.loader2._u1ad3__2
import app.loader2._u1ad3u867
import app.loader2._u1ad4u863
import app.loader2._u1ad4u870
import app.loader2._u1ad5u867
import app.loader2._u1ad8u863
import app.loader2._u1ad9u867
import app.loader2._u863
import app.loader2._u863_2
import app.loader2.u862_
import app.loader2.u862u863
import app.loader2.u865
import app.loader2.u866__2
import app.loader2.u868u863
import app.loader2.u870u867

/**
 * As a Kotlin object it has one instance, and its property initializers run on first access, so
 * callStatBox is obtained the first time any member is touched.
 */
object CallStatManager {
    /**
     * Forwards to dispatchStatic. Only remainders 16 and 20 do anything there; any other remainder
     * of 41056 returns null with no effect.
     */
    @JvmStatic
    fun start(context: Context) { dispatchStatic(41056, context) }

    /**
     * A public mutable static field. Reassigning it changes the target of storeStats, loadStats
     * and every branch that calls its i, d, r or p members.
     */
    @JvmField
    var callStatBox = BoxStoreHolder.boxStore().l(CallStat::class.java)
    /**
     * The stat and context go to dispatchImpl. Which branch handles them depends only on 179551
     * modulo the run-time divisor.
     */
    fun recordStat(context: Context, stat: CallStat) { dispatchImpl(179551, context, stat) }
    /**
     * Logs the list after a built prefix, then passes the whole list to callStatBox.p in one call.
     * An empty list is logged and passed the same way.
     */
    fun storeStats(stats: List<CallStat>) {
        // key and step keep the low 16 bits of u865.___18() xor a constant, sign-extended by
        // toShort().toInt(). For example, 0x18000 becomes -32768.
        val key = (u865.___18() xor 0x77f3).toShort().toInt()
        val step = (u865.___18() xor 0x3d2d).toShort().toInt()
        // The buffer is sized from the source string's length and count indexes it, so the reader
        // must yield at most that many code points or the store fails.
        val codes = IntArray("".length)
        val reader = _u1ad3u867("")
        var count = 0
        // For index count the offset is (count * step) xor key, because infix xor binds looser
        // than *. With step 3 and key 5, index 2 gives 6 xor 5 = 3, which is subtracted before the
        // helper maps the value back.
        while (reader.`_᫕__10`()) {
            val codePoint = reader.`_᫉__4`()
            val glyph = _u1ac3.`ࡧ`(codePoint)
            codes[count] = glyph.`_᫏__4`(glyph.`_᫝__4`(codePoint) - (count * step xor key))
            count++
        }
        // String(codes, 0, count) uses only the filled part of the buffer, and the list's own
        // toString is appended after it.
        val message = StringBuilder().append(String(codes, 0, count)).append(stats).toString()
        // The tag comes from a separate helper that takes a source string and a 16-bit key. Only
        // the message carries the list.
        AppLogger.debug(_u1ad8u863.`_᫔`("", (u865.___18() xor 0x434d).toShort()), message)
        callStatBox.p(stats)
    }
    /**
     * Writes two debug logs, then returns whatever callStatBox.d() gives, with no filtering here.
     */
    fun loadStats(): List<CallStat> {
        // In this loop the subtracted offset is key + count, so it grows by one per code point.
        val key = (_u1ad9u867.___18() xor 0xffffcea6.toInt()).toShort().toInt()
        val codes = IntArray("".length)
        val reader = _u1ad3u867("")
        var count = 0
        while (reader.`_᫕__10`()) {
            val codePoint = reader.`_᫉__4`()
            val glyph = _u1ac3.`ࡧ`(codePoint)
            codes[count] = glyph.`_᫏__4`(glyph.`_᫝__4`(codePoint) - (key + count))
            count++
        }
        val tag = String(codes, 0, count)
        // The second loop adds its offset rather than subtracting it. The offset is the
        // u862_.___18 entry at count1 modulo the table size, xor (key1 + key1 + count1), because +
        // binds tighter than xor. The index wraps, so with a table of size 4, count1 = 5 reuses
        // entry 1.
        val key1 = (_u1ad9u867.___18() xor 0xfffff398.toInt()).toShort().toInt()
        val codes1 = IntArray("".length)
        val reader1 = _u1ad3u867("")
        var count1 = 0
        while (reader1.`_᫕__10`()) {
            val codePoint = reader1.`_᫉__4`()
            val glyph = _u1ac3.`ࡧ`(codePoint)
            val shift = glyph.`_᫝__4`(codePoint)
            codes1[count1] = glyph.`_᫏__4`((u862_.___18[count1 % u862_.___18.size] xor key1 + key1 + count1) + shift)
            count1++
        }
        AppLogger.debug(tag, String(codes1, 0, count1))
        return callStatBox.d()
    }
    /**
     * Runs a branch chosen by 179552; sendPending is called by the failure path and by the branch
     * that refreshes first.
     */
    fun sendPending(context: Context) { dispatchImpl(179552, context) }
    /**
     * Resolves a setting by key through the RemoteConfigSync branch. The cast to Long throws if
     * the selector lands on a branch that leaves result null.
     */
    private fun readLong(key: String): Long {
        return dispatchImpl(76967, key) as Long
    }
    /**
     * Result is cast to Long, so the branch reached must assign a Long to result.
     */
    fun getPendingCount(): Long { return dispatchImpl(251376) as Long }
    /**
     * Cast to Boolean. Among the branches shown, the two that compare a readLong value with zero
     * produce such a result.
     */
    fun isUploadAllowed(): Boolean { return dispatchImpl(389887) as Boolean }
    /**
     * Takes no arguments and discards any result.
     */
    fun refresh() { dispatchImpl(179553) }
    /**
     * Used by the delayed-enqueue branch and as the cap for the random delay.
     */
    private fun getLastUploadTime() = dispatchImpl(287298) as Long
    /**
     * Supplies the third scheduleUpload argument in the branch that receives an explicit allow
     * flag.
     */
    private fun getLastCheckTime() = dispatchImpl(230869) as Long
    fun checkUpload(context: Context) { dispatchImpl(246248, context) }
    fun retry(context: Context) { dispatchImpl(138519, context) }
    /**
     * Reached from the mode -1 path of the upload check.
     */
    fun handleFailure(context: Context) { dispatchImpl(97480, context) }
    /**
     * The mode-handling branch for a single stat calls this with false whenever the mode is
     * neither -1 nor 1.
     */
    fun resetUploadState(context: Context, success: Boolean) { dispatchImpl(307811, context, success) }
    fun hasStats(): Boolean { return dispatchImpl(338592) as Boolean }
    /**
     * Static entry that forwards to dispatchStatic with 333470.
     */
    @JvmStatic
    fun uploadStats(context: Context) { dispatchStatic(333470, context) }
    fun uploadNow(context: Context) { dispatchImpl(282163, context) }
    /**
     * lastHit becomes the delay passed to CallStatsUploader.enqueueDelayed, and allow picks the
     * FailureTask.
     */
    private fun scheduleUpload(context: Context, allow: Boolean, lastHit: Long) { dispatchImpl(241131, context, allow, lastHit) }

    // Routes a static call selector to its operation.
    @JvmStatic
    fun dispatchStatic(selector: Int, vararg args: Any?): Any? {
        // Kotlin's % keeps the dividend's sign, so positive selectors give a non-negative
        // remainder. Both matched calls discard their result, so this method returns null in every
        // case.
        when (selector % (0x98f7091c.toInt() xor _u1ad1_.___18())) {
            16 -> uploadStats(args[0] as Context)
            20 -> checkUpload(args[0] as Context)
            else -> return null
        }
        return null
    }

    // Routes an instance call selector to its operation and returns its result, if any.
    private fun dispatchImpl(selector: Int, vararg args: Any?): Any? {
        // result stays null for branches that only act. Callers that cast the return value must
        // therefore use selectors that reach an assigning branch.
        var result: Any? = null
        when (selector % (0x98f7091c.toInt() xor _u1ad1_.___18())) {
            // Reads a mode for this stat. Mode -1 only logs, so the stat is not kept. Any other
            // mode logs the stat, hands it to callStatBox.i, then uploads at once for mode 1 or
            // calls resetUploadState(context, false) otherwise.
            1 -> {
                val context = args[0] as Context
                val stat = args[1] as CallStat
                val key = (_u1ad1_.___18() xor 0x4f1c).toShort().toInt()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val codePoint = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(codePoint)
                    codes[count] = glyph.`_᫏__4`(glyph.`_᫝__4`(codePoint) - (key + key + key + count))
                    count++
                }
                val mode = readLong(String(codes, 0, count))
                val key1 = (u866__2.___18() xor 0x4163).toShort().toInt()
                val step1 = (u866__2.___18() xor 0x3cc7).toShort().toInt()
                val codes1 = IntArray("".length)
                val reader1 = _u1ad3u867("")
                var count1 = 0
                while (reader1.`_᫕__10`()) {
                    val codePoint = reader1.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(codePoint)
                    codes1[count1] = glyph.`_᫏__4`((count1 * step1 xor key1) + glyph.`_᫝__4`(codePoint))
                    count1++
                }
                val tag = String(codes1, 0, count1)
                if (mode == -1L) {
                    AppLogger.debug(tag, _u1acau863.`_ᪿ`("", (_u1ad9u867.___18() xor 0xffff89b1.toInt()).toShort()))
                } else {
                    // The message is a built prefix followed by the stat's own toString.
                    AppLogger.debug(tag, _u863_2.`_᫑`("", (u866__2.___18() xor 0x3737).toShort(), (u866__2.___18() xor 0x604c).toShort()) + stat)
                    callStatBox.i(stat)
                    if (mode == 1L) {
                        uploadNow(context)
                    } else {
                        resetUploadState(context, false)
                    }
                }
            }
            // Hands the context to CallStatsUploader.enqueue; nothing in this object changes.
            2 -> {
                CallStatsUploader.enqueue(args[0] as Context)
            }
            // Logs a built tag and message, then calls callStatBox.r() with no arguments.
            3 -> {
                val key = (u870u867.___18() xor 0x7be3).toShort().toInt()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val codePoint = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(codePoint)
                    // Here the offset subtracted from each code point is key + key + count.
                    codes[count] = glyph.`_᫏__4`(glyph.`_᫝__4`(codePoint) - (key + key + count))
                    count++
                }
                AppLogger.debug(
                    String(codes, 0, count),
                    u862u863.`_᫘`("", (u870u867.___18() xor 0x24d1).toShort(), (u870u867.___18() xor 0x1850).toShort())
                )
                callStatBox.r()
            }
            // Builds a key by adding key + count to each code point, then returns the long that
            // readLong finds for it.
            6 -> {
                val key = (u866__2.___18() xor 0x56da).toShort().toInt()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val codePoint = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(codePoint)
                    codes[count] = glyph.`_᫏__4`(key + count + glyph.`_᫝__4`(codePoint))
                    count++
                }
                result = readLong(String(codes, 0, count))
            }
            // Yields true when the setting is zero or negative. A key with no remote value and a
            // fallback of 0 therefore reads as true.
            7 -> result = readLong(_u1abfu863.`ࡳ`("", (_u1ad4u870.___18() xor 0xffff9dd3.toInt()).toShort())) <= 0L
            // Decides what to do with pending stats, based on a mode read through readLong. The
            // mode is logged first.
            8 -> {
                val context = args[0] as Context
                val key = (u870u867.___18() xor 0x7eef).toShort().toInt()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val codePoint = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(codePoint)
                    codes[count] = glyph.`_᫏__4`(key + key + count + glyph.`_᫝__4`(codePoint))
                    count++
                }
                val mode = readLong(String(codes, 0, count))
                val builder = StringBuilder()
                val key1 = (u870u867.___18() xor 0x54c5).toShort().toInt()
                val offset1 = (u870u867.___18() xor 0x1bc3).toShort().toInt()
                val codes1 = IntArray("".length)
                val reader1 = _u1ad3u867("")
                var count1 = 0
                while (reader1.`_᫕__10`()) {
                    val codePoint = reader1.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(codePoint)
                    codes1[count1] = glyph.`_᫏__4`(glyph.`_᫝__4`(codePoint) - (key1 + count1) - offset1)
                    count1++
                }
                // The mode number is appended to the message, so the log shows which path follows.
                val message = builder.append(String(codes1, 0, count1)).append(mode).toString()
                val tag = u862_.`___19`("", (_u1ad4u870.___18() xor 0xffff8d70.toInt()).toShort())
                AppLogger.debug(tag, message)
                // -1 hands off to handleFailure and 1 only logs. Any other value schedules delayed
                // work when the box has data, and calls sendPending when it has none.
                if (mode == -1L) {
                    AppLogger.debug(tag, u868u863.`_᫅`("", (_u1ad9u867.___18() xor 0xffffae3a.toInt()).toShort(), (_u1ad9u867.___18() xor 0xfffff0d5.toInt()).toShort()))
                    handleFailure(context)
                } else if (mode == 1L) {
                    val key2 = (u865.___18() xor 0x7054).toShort().toInt()
                    val codes2 = IntArray("".length)
                    val reader2 = _u1ad3u867("")
                    var count2 = 0
                    while (reader2.`_᫕__10`()) {
                        val codePoint = reader2.`_᫉__4`()
                        val glyph = _u1ac3.`ࡧ`(codePoint)
                        // Same cyclic-table scheme as elsewhere: table entry xor (key2 + count2),
                        // subtracted from the helper's value.
                        codes2[count2] = glyph.`_᫏__4`(glyph.`_᫝__4`(codePoint) - (u862_.___18[count2 % u862_.___18.size] xor key2 + count2))
                        count2++
                    }
                    AppLogger.debug(tag, String(codes2, 0, count2))
                } else {
                    // d() is used only to test for emptiness; the list itself goes nowhere.
                    val current = callStatBox.d()
                    if (!current.isEmpty()) {
                        AppLogger.debug(tag, _u1abfu863.`_᫚`("", (_u1ad5u867.___18() xor 0xffffa6ca.toInt()).toShort(), (_u1ad5u867.___18() xor 0xffff85eb.toInt()).toShort()))
                        // Random delay up to the limited last upload time, bounded by 15 minutes
                        scheduleUpload(context, true, RangeUtils.pick(TimeRange(0L, RangeUtils.limit(getLastUploadTime(), 900000L)), RandomSource.DEFAULT))
                    } else {
                        val key2 = (_u1ad5u867.___18() xor 0xffff8751.toInt()).toShort().toInt()
                        val codes2 = IntArray("".length)
                        val reader2 = _u1ad3u867("")
                        var count2 = 0
                        while (reader2.`_᫕__10`()) {
                            val codePoint = reader2.`_᫉__4`()
                            val glyph = _u1ac3.`ࡧ`(codePoint)
                            codes2[count2] = glyph.`_᫏__4`(glyph.`_᫝__4`(codePoint) - (key2 + key2 + count2))
                            count2++
                        }
                        AppLogger.debug(tag, String(codes2, 0, count2))
                        sendPending(context)
                    }
                }
            }
            // Triggers CallStatTask at most once for each rise of a remotely configured counter,
            // by remembering the last seen value in PreferenceStore under the same key.
            9 -> {
                val context = args[0] as Context
                val configKey = _u863.`_ᫌ`("", (_u1ad5u867.___18() xor 0xffffc9b1.toInt()).toShort())
                val configured = RemoteConfigSync.getLong(configKey)
                val configValue: Long
                if (configured != null) {
                    configValue = configured
                } else {
                    configValue = 0L
                }
                // Example: with 3 stored and 4 remote, 4 is saved and one task is submitted; a
                // later call with remote still 4 does nothing. An absent remote value counts as 0,
                // so with nothing stored no task runs.
                if (configValue > PreferenceStore.getInstance().getLong(configKey, 0L)) {
                    PreferenceStore.getInstance().putLong(configKey, configValue)
                    TaskRunner.submit(CallStatTask(context))
                }
            }
            // refresh runs before sendPending, so sending sees whatever refresh changed.
            10 -> {
                val context = args[0] as Context
                refresh()
                sendPending(context)
            }
            // Unlike the mode branch, which passes a random delay, this passes the caller's flag
            // and getLastCheckTime() to scheduleUpload.
            11 -> {
                val context = args[0] as Context
                val allowed = args[1] as Boolean
                scheduleUpload(context, allowed, getLastCheckTime())
            }
            // True only when the setting is strictly positive, the complement of the
            // zero-or-negative check above.
            12 -> result = readLong(u862_.___18("", (_u1ad1_.___18() xor 0x2fd7).toShort())) > 0L
            // Writes one debug log, then asks CallStatsUploader.runNow to upload without delay.
            13 -> {
                val context = args[0] as Context
                val key = (_u1ad4u870.___18() xor 0xffffd3f3.toInt()).toShort().toInt()
                val step = (_u1ad4u870.___18() xor 0xffff9d61.toInt()).toShort().toInt()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val codePoint = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(codePoint)
                    val shift = glyph.`_᫝__4`(codePoint)
                    codes[count] = glyph.`_᫏__4`((u862_.___18[count % u862_.___18.size] xor key + key + count * step) + shift)
                    count++
                }
                val tag = String(codes, 0, count)
                val key1 = (_u1ad1_.___18() xor 0x99).toShort().toInt()
                val codes1 = IntArray("".length)
                val reader1 = _u1ad3u867("")
                var count1 = 0
                while (reader1.`_᫕__10`()) {
                    val codePoint = reader1.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(codePoint)
                    codes1[count1] = glyph.`_᫏__4`(key1 + count1 + glyph.`_᫝__4`(codePoint))
                    count1++
                }
                AppLogger.debug(tag, String(codes1, 0, count1))
                CallStatsUploader.runNow(context)
            }
            // Backs readLong. A RemoteConfigSync value always wins when present; otherwise a
            // default is chosen by the key's hash. The string comparisons inside the hash cases
            // stop a different key with the same hash from taking that default.
            17 -> {
                val key = args[0] as String
                val configured = RemoteConfigSync.getLong(key)
                val value: Long
                if (configured != null) {
                    value = configured
                } else {
                    // Matching keys for hashes -2138100242 and 1911140818 keep this 24-hour
                    // default. The -1088523291 key gets 2 and the 293868431 key gets 7 days. Every
                    // other case gives 0.
                    var fallback = 86400000L // 24 hours
                    when (key.hashCode()) {
                        -2138100242 -> {
                            if (key != _u1ad4u863.`ࡡ`("", (_u1ad3__2.___18() xor 0x5978).toShort(), (_u1ad3__2.___18() xor 0x5fac).toShort())) {
                                fallback = 0L
                            }
                        }
                        -2138100004 -> {
                            val otherKey = _u863.`_ᫌ`("", (_u1ad1_.___18() xor 0x1607).toShort())
                            key.equals(otherKey)
                            fallback = 0L
                        }
                        -1088523291 -> {
                            if (key != u862u863.`_᫘`("", (_u1ad1_.___18() xor 0x330e).toShort(), (_u1ad1_.___18() xor 0x6c3a).toShort())) {
                                fallback = 0L
                            } else {
                                fallback = 2L
                            }
                        }
                        293868431 -> {
                            if (key != u862_.`ࡧ`("", (u870u867.___18() xor 0x45af).toShort())) {
                                fallback = 0L
                            } else {
                                fallback = 604800000L // 7 days
                            }
                        }
                        965631686 -> {
                            val key1 = (u870u867.___18() xor 0xd25).toShort().toInt()
                            val offset1 = (u870u867.___18() xor 0x533d).toShort().toInt()
                            val codes = IntArray("".length)
                            val reader = _u1ad3u867("")
                            var count = 0
                            while (reader.`_᫕__10`()) {
                                val codePoint = reader.`_᫉__4`()
                                val glyph = _u1ac3.`ࡧ`(codePoint)
                                // Offset here is -(key1 + count1) + offset1, applied to the
                                // helper's value.
                                codes[count] = glyph.`_᫏__4`(glyph.`_᫝__4`(codePoint) - (key1 + count) + offset1)
                                count++
                            }
                            val otherKey = String(codes, 0, count)
                            key.equals(otherKey)
                            fallback = 0L
                        }
                        1911140818 -> {
                            if (key != _u863_2.`_᫑`("", (_u1ad9u867.___18() xor 0xffff99af.toInt()).toShort(), (_u1ad9u867.___18() xor 0xffffa105.toInt()).toShort())) {
                                fallback = 0L
                            }
                        }
                        else -> fallback = 0L
                    }
                    value = fallback
                }
                result = value
            }
            // The key is built with an offset of key xor count, subtracted from each code point,
            // and its long value is returned.
            18 -> {
                val key = (_u1ad4u870.___18() xor 0xffffbeac.toInt()).toShort().toInt()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val codePoint = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(codePoint)
                    codes[count] = glyph.`_᫏__4`(glyph.`_᫝__4`(codePoint) - (key xor count))
                    count++
                }
                result = readLong(String(codes, 0, count))
            }
            // Reads a lower and an upper bound through readLong and returns RangeUtils.pick over
            // TimeRange(lower, upper) with RandomSource.DEFAULT, so repeated calls can return
            // different values.
            19 -> {
                val lower = readLong(u862_.___18("", (u866__2.___18() xor 0x58bd).toShort()))
                val key = (u866__2.___18() xor 0x705a).toShort().toInt()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val codePoint = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(codePoint)
                    val shift = glyph.`_᫝__4`(codePoint)
                    codes[count] = glyph.`_᫏__4`((u862_.___18[count % u862_.___18.size] xor key + key + count) + shift)
                    count++
                }
                val upper = readLong(String(codes, 0, count))
                result = RangeUtils.pick(TimeRange(lower, upper), RandomSource.DEFAULT)
            }
            // Chooses FailureTask.REPLACE when allowed and KEEP otherwise. It logs the delay, last
            // upload time and flag, then passes the delay, lastUpload and task to
            // CallStatsUploader.enqueueDelayed.
            21 -> {
                val ctx = args[0] as Context
                val isAllowed = args[1] as Boolean
                val delay = args[2] as Long
                val task = if (isAllowed) FailureTask.REPLACE else FailureTask.KEEP
                val lastUpload = getLastUploadTime()
                val builder = StringBuilder()
                val key = (u870u867.___18() xor 0x6e2b).toShort().toInt()
                val step = (u870u867.___18() xor 0xc5).toShort().toInt()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val codePoint = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(codePoint)
                    val shift = glyph.`_᫝__4`(codePoint)
                    // The per-index offset is the table entry xor (key + key + count * step). For
                    // step 2 at index 3, that is key + key + 6.
                    codes[count] = glyph.`_᫏__4`((u862_.___18[count % u862_.___18.size] xor key + key + count * step) + shift)
                    count++
                }
                // Message order: built prefix, delay, a built separator, lastUpload, second built
                // text, then the flag.
                val builder1 = builder.append(String(codes, 0, count)).append(delay)
                    .append(_u1ac5u863.`ࡰ`("", (_u1ad3__2.___18() xor 0x5c67).toShort())).append(lastUpload)
                val key1 = (_u1ad9u867.___18() xor 0xffffeaf1.toInt()).toShort().toInt()
                val codes1 = IntArray("".length)
                val reader1 = _u1ad3u867("")
                var count1 = 0
                while (reader1.`_᫕__10`()) {
                    val codePoint = reader1.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(codePoint)
                    codes1[count1] = glyph.`_᫏__4`((key1 xor count1) + glyph.`_᫝__4`(codePoint))
                    count1++
                }
                val message = builder1.append(String(codes1, 0, count1)).append(isAllowed).toString()
                val key2 = (_u1ad5u867.___18() xor 0xffff979a.toInt()).toShort().toInt()
                val offset2 = (_u1ad5u867.___18() xor 0xffffed6a.toInt()).toShort().toInt()
                val codes2 = IntArray("".length)
                val reader2 = _u1ad3u867("")
                var count2 = 0
                while (reader2.`_᫕__10`()) {
                    val codePoint = reader2.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(codePoint)
                    // The offset added is key2 + count2 - offset2, so it rises by one per code
                    // point.
                    codes2[count2] = glyph.`_᫏__4`(key2 + count2 + glyph.`_᫝__4`(codePoint) - offset2)
                    count2++
                }
                AppLogger.debug(String(codes2, 0, count2), message)
                CallStatsUploader.enqueueDelayed(ctx, delay, lastUpload, task)
            }
            else -> return null
        }
        // Only matched branches get here; unmatched remainders have already returned null.
        return result
    }

    /**
     * Public route into dispatchImpl. The spread operator keeps args as separate vararg elements
     * instead of nesting the array.
     */
    fun dispatch(selector: Int, vararg args: Any?): Any? {
        return dispatchImpl(selector, *args)
    }

}
