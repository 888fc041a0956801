/*
 * Schedules and runs a one-time background job that can remove stored caller profiles.
 * enqueueCleanup puts a true boolean into the input data under a computed key, adds a computed tag
 * and enqueues a request for this worker. When the job runs, doWork logs, reports a state value,
 * cancels work by a computed name, and then reads a boolean flag under a key built by its own
 * formula. Every key, tag, name and message is built the same way: code points are read one by one
 * and each is shifted by an amount derived from a seed value and the character's index.
 */
package com.talmelix.callfilter.workers

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import collections.CollectionUtils
import com.talmelix.callfilter.CallerProfile
import loader.BiasSeed
import app.loader2.CharTransform
import app.loader2.CipherTable
import loader.LiteralDecoder
import loader.MaskSeed
import loader.OffsetSeed
import loader.PivotSeed
import loader.SaltSeed
import loader.ShiftSeed
import app.loader2.StringCharReader
import loader.TextDecoder
import app.log3.AppLogger
import scheduling.SingleWorkRequest.OneTimeWorkRequestBuilder
import app.livedata.WorkScheduler
import app.callprofile.store.CallerStore
import app.util3.AnalyticsTracker
import app.util3.CallerDisplay
import app.util3.CallerLookup
import app.util3.RoleChecker
import java.util.HashSet

class AppCleanupWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    companion object {

        /**
         * Builds the input data and tag, then hands one request to the scheduler; nothing here
         * waits for the job or checks its result.
         */
        fun enqueueCleanup(context: Context) {
            val workManager = WorkScheduler.getInstance(context)

            // Input-data key for the cleanup flag
            val keySeed = (ShiftSeed.value() xor 0x741).toShort().toInt()
            val keyOffset = (ShiftSeed.value() xor 0x2ac3).toShort().toInt()
            // The buffer has one slot per char of the source literal, and the loop fills one slot
            // for each code point it reads.
            val keyChars = IntArray("".length)
            val keyReader = StringCharReader("")
            var keyLength = 0
            while (keyReader.hasNext()) {
                val codePoint = keyReader.next()
                val transform = CharTransform.of(codePoint)
                // Each value is shifted by keyOffset minus (keySeed + index); with keySeed 5 and
                // keyOffset 10, index 2 gets value + 3.
                keyChars[keyLength] = transform.toCodePoint(transform.toValue(codePoint) - (keySeed + keyLength) + keyOffset)
                keyLength++
            }
            val data = Data.Builder()
                .putBoolean(String(keyChars, 0, keyLength), true)
                .build()

            // Tag attached to the work request
            val tagSeed = (BiasSeed.value() xor 0x5459).toShort().toInt()
            val tagChars = IntArray("".length)
            val tagReader = StringCharReader("")
            var tagLength = 0
            while (tagReader.hasNext()) {
                val codePoint = tagReader.next()
                val transform = CharTransform.of(codePoint)
                // The subtracted amount is twice the seed plus the index, so with tagSeed 4, index
                // 1 gets value - 9.
                tagChars[tagLength] = transform.toCodePoint(transform.toValue(codePoint) - (tagSeed + tagSeed + tagLength))
                tagLength++
            }
            val request = OneTimeWorkRequestBuilder(
                AppCleanupWorker::class.java
            )
                .addTag(String(tagChars, 0, tagLength))
                .setInputData(data)
                .build()

            workManager.enqueue(request)
        }

        /**
         * Only doWork calls this, before it reads its input, so the named work is cancelled on
         * every run, whatever the flag says.
         */
        private fun startCleanup(context: Context) {
            val workManager = WorkScheduler.getInstance(context)

            // Name of the work to cancel
            val nameSeed = (OffsetSeed.value() xor 0xfffff534.toInt()).toShort().toInt()
            val nameChars = IntArray("".length)
            val nameReader = StringCharReader("")
            var nameLength = 0
            while (nameReader.hasNext()) {
                val codePoint = nameReader.next()
                val transform = CharTransform.of(codePoint)
                nameChars[nameLength] = transform.toCodePoint(
                    transform.toValue(codePoint) - (CipherTable.KEYS[nameLength % CipherTable.KEYS.size].toInt() xor (nameSeed + nameLength))
                )
                nameLength++
            }
            workManager.cancelByName(String(nameChars, 0, nameLength))
        }
    }

    /**
     * If building the key, reading the store or clearing a profile throws, the catch block logs
     * the failure with the exception.
     */
    override fun doWork(): ListenableWorker.Result {
        val startMessage = TextDecoder.decode("", (PivotSeed.value() xor 0x5150).toShort())
        val tag = CipherTable.decode("", (PivotSeed.value() xor 0x375a).toShort())
        AppLogger.instance.debug(tag, startMessage)
        val context = applicationContext

        reportNetworkState(context)

        // The cancel runs outside the try, so an exception from it is not caught by the handler
        // below.
        startCleanup(applicationContext)

        return try {
            val data = inputData

            // Input-data key for the cleanup flag
            val keySeed = (MaskSeed.value() xor 0x536d).toShort().toInt()
            val keyStep = (MaskSeed.value() xor 0x2f8d).toShort().toInt()
            val keyChars = IntArray("".length)
            val keyReader = StringCharReader("")
            var keyLength = 0
            while (keyReader.hasNext()) {
                val codePoint = keyReader.next()
                val transform = CharTransform.of(codePoint)
                val value = transform.toValue(codePoint)
                keyChars[keyLength] = transform.toCodePoint(
                    (CipherTable.KEYS[keyLength % CipherTable.KEYS.size].toInt() xor (keySeed + keySeed + keyLength * keyStep)) + value
                )
                keyLength++
            }
            // A missing key reads as false, so the profiles are kept unless the flag was set.
            val shouldClear = data.getBoolean(String(keyChars, 0, keyLength), false)

            val callerStore = CallerStore()
            val profiles = callerStore.getStoredProfiles()
            // An empty store is only logged; a non-empty store with the flag unset is left alone
            // and logs nothing.
            if (profiles.size > 0) {
                if (shouldClear) {
                    // Gathering into a set means profiles that are equal by equals and hashCode
                    // are passed to removeProfiles once, even though clearProfileData has already
                    // run for each list entry.
                    val seen = HashSet<CallerProfile>()
                    for (profile in profiles) {
                        CallerDisplay.clearProfileData(applicationContext, profile)
                        seen.add(profile)
                    }
                    // The removal runs only after every profile has been cleared, so an exception
                    // in clearProfileData skips the removal entirely.
                    callerStore.removeProfiles(CollectionUtils.toList(seen))
                }
            } else {
                val msg =
                    LiteralDecoder.decode("", (OffsetSeed.value() xor 0xfffffdc6.toInt()).toShort())
                AppLogger.instance.debug(tag, msg)
            }

            ListenableWorker.Result.c()
        } catch (e: Exception) {
            val failureSeed = (SaltSeed.value() xor 0xfffff5f4.toInt()).toShort().toInt()
            val failureChars = IntArray("".length)
            val failureReader = StringCharReader("")
            var failureLength = 0
            while (failureReader.hasNext()) {
                val codePoint = failureReader.next()
                val transform = CharTransform.of(codePoint)
                // Each value gets the seed xored with its index added, so with seed 8, index 1
                // adds 9.
                failureChars[failureLength] = transform.toCodePoint((failureSeed xor failureLength) + transform.toValue(codePoint))
                failureLength++
            }
            AppLogger.instance.logFailure(
                tag,
                String(failureChars, 0, failureLength),
                e
            )
            ListenableWorker.Result.c()
        }
    }

    /**
     * Logs a computed message under a computed tag, then sends one integer state to the analytics
     * tracker.
     */
    private fun reportNetworkState(context: Context) {
        val tagSeed = (BiasSeed.value() xor 0x56b7).toShort().toInt()
        val tagChars = IntArray("".length)
        val tagReader = StringCharReader("")
        var tagLength = 0
        while (tagReader.hasNext()) {
            val codePoint = tagReader.next()
            val transform = CharTransform.of(codePoint)
            // Each value gets three times the seed plus its index added, so with seed 2, index 1
            // adds 7.
            tagChars[tagLength] = transform.toCodePoint(tagSeed + tagSeed + tagSeed + tagLength + transform.toValue(codePoint))
            tagLength++
        }
        val tag = String(tagChars, 0, tagLength)

        val messageSeed = (OffsetSeed.value() xor 0xffffc99b.toInt()).toShort().toInt()
        val messageStep = (OffsetSeed.value() xor 0xffffe55d.toInt()).toShort().toInt()
        val messageChars = IntArray("".length)
        val messageReader = StringCharReader("")
        var messageLength = 0
        while (messageReader.hasNext()) {
            val codePoint = messageReader.next()
            val transform = CharTransform.of(codePoint)
            // The subtracted amount is index times step, xored with the seed; with step 3 and seed
            // 1, index 2 subtracts 6 xor 1 = 7.
            messageChars[messageLength] = transform.toCodePoint(transform.toValue(codePoint) - ((messageLength * messageStep) xor messageSeed))
            messageLength++
        }
        AppLogger.instance.debug(tag, String(messageChars, 0, messageLength))

        // -1 is reported when the check does not pass
        val state = if (RoleChecker.isEnabled(context)) CallerLookup.getState(context) else -1
        AnalyticsTracker.reportState(state)
    }
}
