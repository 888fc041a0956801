/*
 * Schedules, cancels and runs deferred WorkManager work for this worker class. enqueueDelayed logs
 * the requested delay and time unit, builds a one-time request for this class with a network
 * constraint and a decoded tag, and hands it to the WorkManager instance under a decoded name with
 * a policy. cancelAll logs, then passes another decoded name to the same instance. Every log text,
 * tag and name is rebuilt at run time by a per-character loop that mixes key values into each code
 * point through CharMapper. doWork branches on PrefsHelper.isFirstRun() and reaches the same
 * return in both branches.
 */
package com.talmelix.callfilter

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import cipher.CharMapper
import cipher.CodePointIterator
import cipher.KeyBeta
import cipher.KeyDelta
import cipher.KeyEpsilon
import cipher.KeyEta
import cipher.KeyGamma
import cipher.KeyTheta
import cipher.KeyZeta
import cipher.ShiftDecoder
import cipher.TableDecoder
import app.log3.AppLogger
import app.util3.PrefsHelper
import java.util.concurrent.TimeUnit

class EAJAuthDelayedPushWorker(
    context: Context,
    parameters: WorkerParameters
) : Worker(context, parameters) {

    companion object {

        fun enqueueDelayed(context: Context, delay: Long, timeUnit: TimeUnit) {
            val builder = StringBuilder()

            // Decodes the message prefix placed before the delay.
            val prefixKey = (KeyZeta.key() xor 0x5377).toShort().toInt()
            // The key above is xor'd with a constant and narrowed by toShort(), so only its low 16
            // bits survive and toInt() sign-extends them: 0x12345 becomes 9029 and 0x1FFFF becomes
            // -1.
            val prefixChars = IntArray("".length)
            val prefixReader = CodePointIterator("")
            var i = 0
            while (prefixReader.hasNext()) {
                val cp = prefixReader.nextCodePoint()
                val mapper = CharMapper.of(cp)
                // Each code point is shifted down by the key plus its position, so successive
                // characters get offsets key, key+1, key+2, and CharMapper turns the shifted value
                // back into a code point.
                prefixChars[i] = mapper.fromValue(mapper.toValue(cp) - (prefixKey + i))
                i++
            }
            // i counts code points, which can never exceed the UTF-16 length used to size the
            // array, so the writes stay in bounds. A surrogate pair leaves a trailing slot unused,
            // which is why only the first i entries become the String before the delay is
            // appended.
            builder.append(String(prefixChars, 0, i)).append(delay)

            // Decodes the text placed before the time unit.
            val unitKey = (KeyEta.key() xor 0x670d).toShort().toInt()
            val unitChars = IntArray("".length)
            val unitReader = CodePointIterator("")
            var j = 0
            while (unitReader.hasNext()) {
                val cp = unitReader.nextCodePoint()
                val mapper = CharMapper.of(cp)
                val value = mapper.toValue(cp)
                // The table index wraps with j modulo the table size, so with a 4-entry table
                // position 5 reuses entry 1. That entry is xor'd with twice the key plus j, and
                // the result is added to the character's value.
                unitChars[j] = mapper.fromValue(
                    (TableDecoder.TABLE[j % TableDecoder.TABLE.size].toInt() xor (unitKey + unitKey + j)) + value
                )
                j++
            }
            // TimeUnit is an enum, so append writes its constant name after the decoded text.
            builder.append(String(unitChars, 0, j)).append(timeUnit)

            // Decodes the message suffix.
            val suffixKey = (KeyZeta.key() xor 0x305).toShort().toInt()
            // Both suffix values come from the same KeyZeta key xor'd with different constants.
            // The second is a per-position multiplier, so position k mixes 2*suffixKey +
            // k*suffixStep into the table entry.
            val suffixStep = (KeyZeta.key() xor 0x5481).toShort().toInt()
            val suffixChars = IntArray("".length)
            val suffixReader = CodePointIterator("")
            var k = 0
            while (suffixReader.hasNext()) {
                val cp = suffixReader.nextCodePoint()
                val mapper = CharMapper.of(cp)
                val value = mapper.toValue(cp)
                suffixChars[k] = mapper.fromValue(
                    (TableDecoder.TABLE[k % TableDecoder.TABLE.size].toInt() xor (suffixKey + suffixKey + k * suffixStep)) + value
                )
                k++
            }
            val message = builder.append(String(suffixChars, 0, k)).toString()
            // The log tag comes from ShiftDecoder with a narrowed key, and the assembled message
            // is logged before any work is built or scheduled.
            AppLogger.log(ShiftDecoder.decode("", (KeyGamma.key() xor 0x590b).toShort()), message)

            // The constraints are built first so they can be attached to the request, which then
            // carries whatever network requirement NetworkType.p sets.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.p)
                .build()
            val workManager = WorkManager.getInstance(context)
            // The request names this worker class, so WorkManager later creates an instance of it
            // and calls doWork.
            val requestBuilder = OneTimeWorkRequest.Builder(EAJAuthDelayedPushWorker::class.java)

            // Decodes the tag attached to the work request.
            val tagKey = (KeyTheta.key() xor 0x2109).toShort().toInt()
            val tagChars = IntArray("".length)
            val tagReader = CodePointIterator("")
            var n = 0
            while (tagReader.hasNext()) {
                val cp = tagReader.nextCodePoint()
                val mapper = CharMapper.of(cp)
                // Here the position is xor'd with the key rather than added: key 8 at position 3
                // gives 11 before the character's value is added.
                tagChars[n] = mapper.fromValue((tagKey xor n) + mapper.toValue(cp))
                n++
            }
            // delay and timeUnit, the same values shown in the log message, are passed to the
            // builder's m together with the tag and constraints.
            val request = requestBuilder
                .addTag(String(tagChars, 0, n))
                .setConstraints(constraints)
                .m(delay, timeUnit)
                .build()

            val policy = ExistingWorkPolicy.o
            // The unique-work name is decoded from two narrowed keys of one KeyEta value. The
            // ExistingWorkPolicy decides what WorkManager does when work under that name already
            // exists.
            workManager.e(
                ShiftDecoder.decodeTwoKeys(
                    "",
                    (KeyEta.key() xor 0x5042).toShort(),
                    (KeyEta.key() xor 0x49c).toShort()
                ),
                policy,
                request
            )
        }

        /**
         * Logs under a tag from TableDecoder, then passes a name decoded with a thrice-added key
         * to the WorkManager instance's a.
         */
        fun cancelAll(context: Context) {
            val tag = TableDecoder.decode("", (KeyBeta.key() xor 0xffffe4d0.toInt()).toShort())

            // Decodes the log message.
            val messageKey1 = (KeyEpsilon.key() xor 0xffffe377.toInt()).toShort().toInt()
            val messageKey2 = (KeyEpsilon.key() xor 0xffffb6a1.toInt()).toShort().toInt()
            val messageChars = IntArray("".length)
            val messageReader = CodePointIterator("")
            var i = 0
            while (messageReader.hasNext()) {
                val cp = messageReader.nextCodePoint()
                val mapper = CharMapper.of(cp)
                // Both keys and the position are added to each value, so keys 5 and 7 at position
                // 2 shift a character by 14.
                messageChars[i] = mapper.fromValue(messageKey1 + i + mapper.toValue(cp) + messageKey2)
                i++
            }
            AppLogger.log(tag, String(messageChars, 0, i))

            val workManager = WorkManager.getInstance(context)

            // Decodes the name of the work to cancel.
            val nameKey = (KeyZeta.key() xor 0x439a).toShort().toInt()
            val nameChars = IntArray("".length)
            val nameReader = CodePointIterator("")
            var j = 0
            while (nameReader.hasNext()) {
                val cp = nameReader.nextCodePoint()
                val mapper = CharMapper.of(cp)
                // The key is added three times plus the position: key 4 at position 1 shifts a
                // character by 13.
                nameChars[j] = mapper.fromValue(nameKey + nameKey + nameKey + j + mapper.toValue(cp))
                j++
            }
            workManager.a(String(nameChars, 0, j))
        }
    }


    /**
     * Runs on WorkManager's background thread. In the else branch AppLogger.flush() runs before
     * LaunchCoordinator.refreshRegistration, which receives the application context rather than
     * the worker itself.
     */
    override fun doWork(): ListenableWorker.Result {
        if (PrefsHelper.isFirstRun()) {
            // Decodes the log tag.
            val tagKey1 = (KeyDelta.key() xor 0x781e).toShort().toInt()
            val tagKey2 = (KeyDelta.key() xor 0x410e).toShort().toInt()
            val tagChars = IntArray("".length)
            val tagReader = CodePointIterator("")
            var i = 0
            while (tagReader.hasNext()) {
                val cp = tagReader.nextCodePoint()
                val mapper = CharMapper.of(cp)
                // Adds the first key and the position and subtracts the second: keys 10 and 3 at
                // position 2 shift a character by 9.
                tagChars[i] = mapper.fromValue(tagKey1 + i + mapper.toValue(cp) - tagKey2)
                i++
            }
            val tag = String(tagChars, 0, i)

            // Decodes the log message.
            val messageKey = (KeyEpsilon.key() xor 0xffffe1b4.toInt()).toShort().toInt()
            val messageChars = IntArray("".length)
            val messageReader = CodePointIterator("")
            var j = 0
            while (messageReader.hasNext()) {
                val cp = messageReader.nextCodePoint()
                val mapper = CharMapper.of(cp)
                // messageKey is added twice plus the position, so key 6 at position 1 shifts a
                // character by 13.
                messageChars[j] = mapper.fromValue(messageKey + messageKey + j + mapper.toValue(cp))
                j++
            }
            AppLogger.log(tag, String(messageChars, 0, j))
        } else {
            AppLogger.flush()
            LaunchCoordinator.refreshRegistration(applicationContext)
        }
        // Both branches reach this line, so the returned result does not depend on isFirstRun. If
        // refreshRegistration throws, the exception leaves doWork before this line is reached.
        val result = ListenableWorker.Result.c()
        return result
    }
}
