/*
 * Runs as a WorkManager CoroutineWorker that sends stored CallStat records to a remote endpoint
 * and manages its own scheduling. The companion holds a CONNECTED-network constraint and entry
 * points that enqueue a one-time or a periodic request, or cancel work by tag. Every public method
 * and property here forwards a fixed id and its arguments to a private dispatcher, and that
 * dispatcher picks its branch by the id modulo a value computed at run time. A run loads stats
 * from CallStatManager, hands aged ones to storeStats, and may send a batch of up to 5000 through
 * the app's TaskProvider call handler, with UploadCallback receiving the reply. Exceptions on that
 * path are logged, and the run still reports success.
 */
package com.talmelix.callfilter.callstatmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.LongMixer
import app.loader2.LongStore
import app.loader2.MersenneRandom
import app.loader2.RandomSource
import app.loader2.SeedGenerator
import app.loader2.SeedRandom
import cipher.SeedSource
import app.loader2.SeedTable
import app.loader2.StringCharReader
import cipher.StringCipher
import cipher.StringDecoder
import cipher.StringDecrypter
import cipher.StringDeobfuscator
import cipher.StringResolver
import cipher.StringRestorer
import cipher.StringTranslator
import cipher.StringUnmasker
import cipher.StringUnpacker
import cipher.StringUnscrambler
import com.talmelix.callfilter.CallFilterChecker
import com.talmelix.callfilter.MmkvStore
import app.log3.AppLogger
import app.log3.TaskProvider
import org.json.JSONArray
import org.json.JSONObject
import app.callprofile.store.BoxStoreHolder
import app.util3.PrefsHelper
import java.util.concurrent.TimeUnit

/**
 * WorkManager builds this worker by reflection from CallStatsUploader::class.java with a Context
 * and WorkerParameters, so enqueued requests depend on this two-argument constructor.
 */
class CallStatsUploader(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /**
     * Shared by all worker instances. The instance dispatcher reads LOG_TAG from here and calls
     * scheduleUpload, so scheduling is reached both from app code and from inside a running
     * worker.
     */
    companion object {
        // The call id, reduced by a runtime modulus, selects the branch to run.
        private fun dispatchCompanion(i1: Int, vararg os: Any?): Any? {
            var result: Any? = null
            // The branch an id reaches depends on the MersenneRandom value mixed into the divisor.
            // Remainders that match no branch return null without side effects.
            when (i1 % (0x98f7091c.toInt() xor MersenneRandom.nextRandomInt())) {
                1 -> {
                    // Cancels all work carrying the derived tag, pending or running, periodic or
                    // one-time.
                    val context = os[0] as Context
                    val workManager = WorkManager.getInstance(context)
                    val tagKey = (SeedTable.seedHash() xor 0x51cc).toShort()
                    val tagCodes = IntArray("".length)
                    val tagReader = StringCharReader("")
                    var tagLength = 0
                    while (tagReader.hasNext()) {
                        val ch = tagReader.next()
                        val transform = CharTransform.of(ch)
                        // Each code is shifted by tagKey plus its index. With tagKey 100 at index
                        // 2, a source code c becomes fromCode(102 + c). String(tagCodes, 0,
                        // tagLength) then uses only the filled prefix.
                        tagCodes[tagLength] = transform.fromCode(tagKey + tagLength + transform.toCode(ch))
                        tagLength++
                    }
                    workManager.cancelAllWorkByTag(String(tagCodes, 0, tagLength))
                }

                2 -> {
                    val context = os[0] as Context
                    // The os entries arrive in the order schedulePeriodicUpload passes them:
                    // context, delay, interval, policy. A value of another type makes the as-cast
                    // throw ClassCastException.
                    val initialDelay = os[1] as Long
                    val repeatInterval = os[2] as Long
                    val policy = os[3] as ExistingPeriodicWorkPolicy
                    val workerClass = CallStatsUploader::class.java
                    val unit = TimeUnit.MILLISECONDS
                    // Both the initial delay and the repeat interval are read as milliseconds.
                    // WorkManager raises a repeat interval below its fifteen-minute minimum up to
                    // that minimum.
                    val builder = PeriodicWorkRequest.Builder(workerClass, repeatInterval, unit).setInitialDelay(initialDelay, unit)
                    val tagKey = (SeedRandom.nextInt2() xor 0x5232).toShort()
                    val tagCodes = IntArray("".length)
                    val tagReader = StringCharReader("")
                    var tagLength = 0
                    while (tagReader.hasNext()) {
                        val ch = tagReader.next()
                        val transform = CharTransform.of(ch)
                        // The shift here is twice the key plus the index. For example, key 10 at
                        // index 3 adds 23 to the source code.
                        tagCodes[tagLength] = transform.fromCode(tagKey + tagKey + tagLength + transform.toCode(ch))
                        tagLength++
                    }
                    // The request carries the tag and the network constraint, so each periodic run
                    // waits until the device is connected.
                    val request = builder.addTag(String(tagCodes, 0, tagLength)).setConstraints(networkConstraints).build()
                    // The periodic request is unique under the decoded name. The caller's policy
                    // decides what happens to an existing periodic request of the same name.
                    WorkManager.getInstance(context)
                        .enqueueUniquePeriodicWork(
                            StringTranslator.decodePair(
                                "",
                                (LongStore.getCachedInt() xor 0xffff932c.toInt()).toShort(),
                                (LongStore.getCachedInt() xor 0xfffff6e6.toInt()).toShort()
                            ),
                            policy, request
                        )
                }

                3 -> {
                    val context = os[0] as Context
                    // The one-time request gets the same CONNECTED constraint as the periodic one.
                    val request = OneTimeWorkRequest.Builder(CallStatsUploader::class.java).setConstraints(networkConstraints).build()
                    val workManager = WorkManager.getInstance(context)
                    val nameKey = (RandomSource.getSeedInt() xor 0xffff8bc1.toInt()).toShort()
                    val nameStep = (RandomSource.getSeedInt() xor 0xffffbdc1.toInt()).toShort()
                    val nameCodes = IntArray("".length)
                    val nameReader = StringCharReader("")
                    var nameLength = 0
                    while (nameReader.hasNext()) {
                        val ch = nameReader.next()
                        val transform = CharTransform.of(ch)
                        // Each code is shifted by (index × nameStep) xor nameKey. With nameStep 3
                        // and nameKey 5, the shift at index 2 is 6 xor 5 = 3.
                        nameCodes[nameLength] = transform.fromCode(((nameLength * nameStep) xor nameKey.toInt()) + transform.toCode(ch))
                        nameLength++
                    }
                    // Under ExistingWorkPolicy.KEEP, enqueuing while a request of the same unique
                    // name is still pending or running changes nothing, so repeated calls do not
                    // stack uploads.
                    workManager.enqueueUniqueWork(String(nameCodes, 0, nameLength), ExistingWorkPolicy.KEEP, request)
                }

                // These two branches only return stored fields, which is how logTag and
                // networkConstraints read them through the dispatcher.
                27 -> result = LOG_TAG
                28 -> result = constraints
                else -> return null
            }
            return result
        }

        /**
         * Computed once when the companion initialises. Log lines from this worker use it, and
         * UploadCallback reads it through logTag.
         */
        val LOG_TAG: String = StringCipher.decode("", (SeedSource.nextSeed() xor 0x336d).toShort())
        val logTag: String
            get() = dispatchCompanion(251397) as String
        val constraints: Constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val networkConstraints: Constraints
            get() = dispatchCompanion(194968) as Constraints

        /**
         * Enqueues one network-constrained run under a unique name. The worker also calls this
         * when CallStatManager still reports stats after a pass.
         */
        fun scheduleUpload(context: Context) {
            dispatchCompanion(30781, context)
        }

        /**
         * Registers the recurring run. Delay and interval are in milliseconds, and the policy
         * settles a clash with an existing request of that name.
         */
        fun schedulePeriodicUpload(context: Context, initialDelay: Long, repeatInterval: Long, policy: ExistingPeriodicWorkPolicy) {
            dispatchCompanion(225722, context, initialDelay, repeatInterval, policy)
        }

        /**
         * Cancels by tag rather than by unique name, so it reaches every request that was given
         * that tag.
         */
        fun cancelUploads(context: Context) {
            dispatchCompanion(430923, context)
        }
    }

    // The call id, reduced by a runtime modulus, selects the branch to run.
    private fun dispatchInstance(i1: Int, vararg os: Any?): Any? {
        var result: Any? = null
        val i2 = i1 % (0x98f7091c.toInt() xor MersenneRandom.nextRandomInt())
        when (i2) {
            // The upload pass logs a start message, initialises the store holder, snapshots the
            // stats, removes aged entries, and then takes one of four outcomes.
            1 -> {
                val logger = AppLogger.instance
                val tag = LOG_TAG
                val startKey = (SeedTable.seedHash() xor 0x40da).toShort()
                val startCodes = IntArray("".length)
                val startReader = StringCharReader("")
                var startLength = 0
                while (startReader.hasNext()) {
                    val ch = startReader.next()
                    val transform = CharTransform.of(ch)
                    startCodes[startLength] = transform.fromCode(startKey + startLength + transform.toCode(ch))
                    startLength++
                }
                logger.debug(tag, String(startCodes, 0, startLength))
                try {
                    val callStatsStoreImpl = BoxStoreHolder.instance
                    // The holder is initialised with the application context before any
                    // CallStatManager access in this pass.
                    callStatsStoreImpl.init(applicationContext)
                    val callStatManager = CallStatManager.instance
                    // toMutableList makes a new list, so the removals below affect only this local
                    // snapshot, not allStats.
                    val callStats = callStatManager.allStats.toMutableList()
                    val statsMessage = StringBuilder()
                    val statsPrefix = StringCipher.decodePair(
                        "",
                        (SeedSource.nextSeed() xor 0x3cfd).toShort(),
                        (SeedSource.nextSeed() xor 0x234a).toShort()
                    )
                    logger.debug(tag, statsMessage.append(statsPrefix).append(callStats).toString())
                    val now = System.currentTimeMillis()
                    val pendingCount = callStatManager.pendingCount
                    val expired = ArrayList<CallStat>()
                    for (stat in callStats) {
                        // pendingCount acts as a maximum age in milliseconds. With 86,400,000, a
                        // stat created 90,000,000 ms ago is expired, while one created 1,000 ms
                        // ago stays.
                        if (now - stat.createdAt > pendingCount) {
                            expired.add(stat)
                        }
                    }
                    if (!expired.isEmpty()) {
                        val expiredLogger = AppLogger.instance
                        val expiredTag = LOG_TAG
                        val expiredCount = expired.size
                        val expiredMessage = StringBuilder()
                            .append(StringRestorer.decode("", (SeedGenerator.nextInt() xor 0x772f).toShort()))
                            .append(pendingCount)
                        val countKey = (SeedRandom.nextInt2() xor 0x5c3e).toShort()
                        val countOffset = (SeedRandom.nextInt2() xor 0x39c0).toShort()
                        val countCodes = IntArray("".length)
                        val countReader = StringCharReader("")
                        var countLength = 0
                        while (countReader.hasNext()) {
                            val ch = countReader.next()
                            val transform = CharTransform.of(ch)
                            countCodes[countLength] = transform.fromCode(transform.toCode(ch) - (countKey + countLength) - countOffset)
                            countLength++
                        }
                        expiredLogger.debug(expiredTag, expiredMessage.append(String(countCodes, 0, countLength)).append(expiredCount).toString())
                        // Expired stats leave the snapshot and go to storeStats, the same call
                        // UploadCallback makes after a successful upload.
                        callStats.removeAll(expired)
                        CallStatManager.instance.storeStats(expired)
                    }
                    // With nothing left to send, refreshSchedule checks hasStats and enqueues a
                    // one-time upload if the manager still reports stats.
                    if (callStats.isEmpty()) {
                        AppLogger.instance.debug(LOG_TAG, CipherTable.decode("", (RandomSource.getSeedInt() xor 0xffffbd5a.toInt()).toShort()))
                        refreshSchedule()
                    } else if (CallStatManager.instance.isUploadAllowed) {
                        val skipKey = (SeedGenerator.nextInt() xor 0x37dc).toShort()
                        val skipStep = (SeedGenerator.nextInt() xor 0x46ec).toShort()
                        val skipCodes = IntArray("".length)
                        val skipReader = StringCharReader("")
                        var skipLength = 0
                        while (skipReader.hasNext()) {
                            val ch = skipReader.next()
                            val transform = CharTransform.of(ch)
                            skipCodes[skipLength] = transform.fromCode(((skipLength * skipStep) xor skipKey.toInt()) + transform.toCode(ch))
                            skipLength++
                        }
                        AppLogger.instance.debug(LOG_TAG, String(skipCodes, 0, skipLength))
                    } else if (!PrefsHelper.isFirstRun) {
                        val waitKey = (MersenneRandom.nextRandomInt() xor 0x2cb6).toShort()
                        val waitCodes = IntArray("".length)
                        val waitReader = StringCharReader("")
                        var waitLength = 0
                        while (waitReader.hasNext()) {
                            val ch = waitReader.next()
                            val transform = CharTransform.of(ch)
                            waitCodes[waitLength] = transform.fromCode(
                                transform.toCode(ch) - (CipherTable.table[waitLength % CipherTable.table.size] xor (waitKey + waitLength))
                            )
                            waitLength++
                        }
                        AppLogger.instance.debug(LOG_TAG, String(waitCodes, 0, waitLength))
                    } else {
                        // Reached only when isUploadAllowed is false and isFirstRun is true.
                        // subList is a view of at most 5000 entries; for example, 12,000 stats
                        // give indices 0 to 4999. The same view later reaches UploadCallback.
                        val batch = callStats.subList(0, 5000.coerceAtMost(callStats.size))
                        val batchLogger = AppLogger.instance
                        val batchTag = LOG_TAG
                        val batchSize = batch.size
                        val batchMessage = StringBuilder()
                        val batchPrefix = StringUnpacker.decodePair(
                            "",
                            (SeedRandom.nextInt2() xor 0x2567).toShort(),
                            (SeedRandom.nextInt2() xor 0x44f6).toShort()
                        )
                        batchLogger.debug(batchTag, batchMessage.append(batchPrefix).append(batchSize).toString())
                        uploadStats(batch)
                    }
                } catch (e: Exception) {
                    // Any exception, including one from uploadStats, is logged and swallowed.
                    AppLogger.instance.errorWithException(LOG_TAG, e.toString(), e)
                }
                // The pass returns Result.success() on every path through this branch, so
                // WorkManager never retries it.
                result = Result.success()
            }

            29 -> {
                // Resolves the upload target from MMKV by reading a stored value under a derived
                // key. A non-empty value is substituted into a template.
                val mmkvStore = MmkvStore.Companion
                val mmkv = mmkvStore.instance
                val valueKey = (MersenneRandom.nextRandomInt() xor 0x4daa).toShort()
                val valueCodes = IntArray("".length)
                val valueReader = StringCharReader("")
                var valueLength = 0
                while (valueReader.hasNext()) {
                    val ch = valueReader.next()
                    val transform = CharTransform.of(ch)
                    valueCodes[valueLength] = transform.fromCode(valueKey + valueKey + valueLength + transform.toCode(ch))
                    valueLength++
                }
                var value = mmkv.decodeString(String(valueCodes, 0, valueLength))
                // A missing value is treated as empty, which leads to a null result and makes
                // uploadStats send nothing.
                if (value == null) {
                    value = ""
                }
                if (value.length > 0) {
                    val templateMmkv = mmkvStore.mmkv()
                    val templateKey = (SeedGenerator.nextInt() xor 0x2481).toShort()
                    val templateOffset = (SeedGenerator.nextInt() xor 0x3d3a).toShort()
                    val templateCodes = IntArray("".length)
                    val templateReader = StringCharReader("")
                    var templateLength = 0
                    while (templateReader.hasNext()) {
                        val ch = templateReader.next()
                        val transform = CharTransform.of(ch)
                        templateCodes[templateLength] = transform.fromCode(transform.toCode(ch) - (templateKey + templateLength) - templateOffset)
                        templateLength++
                    }
                    var template = templateMmkv.decodeString(String(templateCodes, 0, templateLength))
                    // When the template key is absent, the template is built from the fallback
                    // reader, with each code reduced by three times fallbackKey plus the index.
                    if (template == null) {
                        val fallbackKey = (SeedGenerator.nextInt() xor 0x4b3b).toShort()
                        val fallbackCodes = IntArray("".length)
                        val fallbackReader = StringCharReader("")
                        var fallbackLength = 0
                        while (fallbackReader.hasNext()) {
                            val ch = fallbackReader.next()
                            val transform = CharTransform.of(ch)
                            fallbackCodes[fallbackLength] = transform.fromCode(transform.toCode(ch) - (fallbackKey + fallbackKey + fallbackKey + fallbackLength))
                            fallbackLength++
                        }
                        template = String(fallbackCodes, 0, fallbackLength)
                    }
                    // String.replace substitutes the stored value for every occurrence of the
                    // decoded placeholder in the template.
                    result = template.replace(
                        StringDeobfuscator.decodePair(
                            "",
                            (SeedRandom.nextInt2() xor 0x2ca1).toShort(),
                            (SeedRandom.nextInt2() xor 0x75e7).toShort()
                        ),
                        value
                    )
                } else {
                    result = null
                }
            }

            30 -> {
                // Reschedules only while the manager still holds stats. scheduleUpload uses KEEP,
                // so a request of that unique name that is still pending or running is left as it
                // is.
                if (CallStatManager.instance.hasStats()) {
                    AppLogger.instance.debug(LOG_TAG, StringResolver.decode("", (SeedGenerator.nextInt() xor 0x663e).toShort()))
                    scheduleUpload(applicationContext)
                }
            }

            else -> return null
        }
        return result
    }

    /**
     * The id goes through dispatchInstance, and the returned value is cast to Result.
     */
    override suspend fun doWork(): Result {
        return dispatchInstance(41041) as Result
    }

    /**
     * Returns the resolved endpoint or null. A null or empty result stops uploadStats before any
     * request is built.
     */
    private fun resolveUploadTarget(): String? {
        return dispatchInstance(446339) as String?
    }

    private fun refreshSchedule() {
        dispatchInstance(92370)
    }

    /**
     * Serialises each CallStat into a JSON object with cgtn, actionUser, contact, timestamp and
     * createdAt under derived key names. The whole array goes out as one request.
     */
    private fun uploadStats(list: List<CallStat>) {
        val s = resolveUploadTarget()
        if (s != null && s.length != 0) {
            val statsArr = JSONArray()
            for (stat in list) {
                val obj = JSONObject()
                obj.put(
                    StringDecoder.decodePair(
                        "",
                        (RandomSource.getSeedInt() xor 0xffffbde3.toInt()).toShort(),
                        (RandomSource.getSeedInt() xor 0xffffd7af.toInt()).toShort()
                    ),
                    stat.cgtn
                )
                val userKey = (LongMixer.getIntValue() xor 0xffff8867.toInt()).toShort()
                val userCodes = IntArray("".length)
                val userReader = StringCharReader("")
                var userLength = 0
                while (userReader.hasNext()) {
                    val ch = userReader.next()
                    val transform = CharTransform.of(ch)
                    // Each key code is reduced by twice userKey plus its index. For example,
                    // userKey 4 at index 1 subtracts 9.
                    userCodes[userLength] = transform.fromCode(transform.toCode(ch) - (userKey + userKey + userLength))
                    userLength++
                }
                obj.put(String(userCodes, 0, userLength), stat.actionUser)
                obj.put(
                    StringUnmasker.decodePair(
                        "",
                        (LongStore.getCachedInt() xor 0xffffd5ec.toInt()).toShort(),
                        (LongStore.getCachedInt() xor 0xffff8c6b.toInt()).toShort()
                    ),
                    stat.contact
                )
                obj.put(StringUnscrambler.decode("", (LongMixer.getIntValue() xor 0xfffff9ac.toInt()).toShort()), stat.timestamp)
                val createdKey = (LongMixer.getIntValue() xor 0xffffe43b.toInt()).toShort()
                val createdStep = (LongMixer.getIntValue() xor 0xffffd6ac.toInt()).toShort()
                val createdCodes = IntArray("".length)
                val createdReader = StringCharReader("")
                var createdLength = 0
                while (createdReader.hasNext()) {
                    val ch = createdReader.next()
                    val transform = CharTransform.of(ch)
                    // Subtracts (index × createdStep) xor createdKey. With step 2 and key 1, index
                    // 3 subtracts 6 xor 1 = 7.
                    createdCodes[createdLength] = transform.fromCode(transform.toCode(ch) - ((createdLength * createdStep) xor createdKey.toInt()))
                    createdLength++
                }
                obj.put(String(createdCodes, 0, createdLength), stat.createdAt)
                statsArr.put(obj)
            }
            AppLogger.instance.debug(LOG_TAG, StringDecrypter.decode("", (LongStore.getCachedInt() xor 0xffffe210.toInt()).toShort()) + statsArr)
            val appContext = applicationContext
            // applicationContext must implement TaskProvider. Otherwise the cast throws
            // ClassCastException, which the calling pass catches and logs.
            val callHandler = (appContext as TaskProvider).callHandler
            val json = statsArr.toString()
            val method = StringCipher.reveal("", (LongStore.getCachedInt() xor 0xffff971a.toInt()).toShort())
            // The request is queued and the method returns without waiting. UploadCallback keeps
            // this same list so that it can store exactly these stats after the reply.
            callHandler.enqueue(CallFilterChecker.LookupRequest(method, s, json, null), UploadCallback(list))
            return
        }
        // Reached only when no target was resolved. In that case the batch is neither sent nor
        // passed to storeStats.
        AppLogger.instance.debug(
            LOG_TAG,
            StringRestorer.decodePair(
                "",
                (LongMixer.getIntValue() xor 0xffff8e7e.toInt()).toShort(),
                (LongMixer.getIntValue() xor 0xffffebbb.toInt()).toShort()
            )
        )
    }
}
