/*
 * Builds, schedules and runs a background job that checks call-filter state through CallFilterApi
 * and keeps a retry counter in MmkvStore. enqueue stores two boolean flags in the job's input
 * Data, builds a CGWorker request, passes the delay to m only when both delay arguments are given,
 * logs which case applied, and hands the request to e under a name built at runtime. doWork reads
 * the flags back to pick one of three checks, logs each step, then resets or raises the stored
 * counter and maps the outcome to a Result. getForegroundInfoAsync supplies the notification for
 * foreground runs.
 */
package com.talmelix.callfilter.workers

import B0.N
import B0.d
import B0.j
import B0.v
import B0.x
import android.app.Notification
import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import codec.BiasSource
import app.loader2.CharTransform
import app.loader2.CipherTable
import codec.FlagDecoder
import codec.KeyDecoder
import codec.LabelDecoder
import codec.MaskSource
import codec.MessageDecoder
import codec.NoteDecoder
import codec.OffsetSource
import codec.PadSource
import codec.PrefixDecoder
import codec.SaltSource
import app.loader2.SeedGenerator
import codec.ShiftSource
import app.loader2.StringCharReader
import codec.TagDecoder
import codec.TextDecoder
import com.talmelix.callfilter.CallFilterApi
import com.talmelix.callfilter.MmkvStore
import com.talmelix.callfilter.NotificationHelper
import com.talmelix.callfilter.StorageSettings
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.TimeUnit
import app.log3.AppLogger

class CGWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

	companion object {
		/**
		 * Built once when the companion is first used and passed to every request through j; the
		 * local workRequest inside enqueue is a different value that shadows this one.
		 */
		private val workRequest = d.a().b(v.p).a()

		/**
		 * delay and delayUnit work as a pair: if either is null, no delay is set and the no-delay
		 * log branch runs.
		 */
		fun enqueue(
			context: Context,
			skipSetup: Boolean,
			expedited: Boolean,
			delay: Long?,
			delayUnit: TimeUnit?
		) {
			val workManager = N.a.b(context)
			val inputData = Data.Builder()
			// doWork reads these flags back by keys that are also built at runtime, so any change
			// to how a key is built here must be mirrored there, or getBoolean quietly falls back
			// to false.
			inputData.putBoolean(MessageDecoder.decode("", (PadSource.value() xor 0x172).toShort(), (PadSource.value() xor 0x1e2b).toShort()), skipSetup)
			// Unscrambles the text one character at a time.
			val keyShift = (SeedGenerator.nextInt() xor 0x7861).toShort()
			// The array is sized to the source length because each input character yields exactly
			// one code, and keyLength counts the filled slots, so String(keyCodes, 0, keyLength)
			// reads only written entries.
			val keyCodes = IntArray("".length)
			val keyReader = StringCharReader("")
			var keyLength = 0
			while (keyReader.hasNext()) {
				val ch = keyReader.nextChar()
				val transform = CharTransform.forChar(ch)
				// The added offset is twice keyShift plus the position, so one character maps
				// differently at each index; with keyShift 3, index 2 adds 8. Adding shorts to an
				// Int yields an Int, so there is no 16-bit wraparound before charOf.
				keyCodes[keyLength] = transform.charOf(keyShift + keyShift + keyLength + transform.codeOf(ch))
				keyLength++
			}
			inputData.putBoolean(String(keyCodes, 0, keyLength), expedited)
			// Each builder call returns the builder, so requestBuilder keeps the tag, the shared
			// companion value, the 60-second setting and the input flags when m is called on it
			// later.
			val requestBuilder = x.a(CGWorker::class.java).a(TagDecoder.decode("", (BiasSource.value() xor 0x3ae0).toShort(), (BiasSource.value() xor 0xced).toShort())).j(workRequest).i(B0.a.o, 60L, TimeUnit.SECONDS).n(inputData.build())
			val tagShift = (BiasSource.value() xor 0x714a).toShort()
			val tagCodes = IntArray("".length)
			val tagReader = StringCharReader("")
			var tagLength = 0
			while (tagReader.hasNext()) {
				val ch = tagReader.nextChar()
				val transform = CharTransform.forChar(ch)
				// Three times tagShift plus the position is subtracted; with tagShift 1, index 0
				// subtracts 3 and index 1 subtracts 4.
				tagCodes[tagLength] = transform.charOf(transform.codeOf(ch) - (tagShift + tagShift + tagShift + tagLength))
				tagLength++
			}
			val tag = String(tagCodes, 0, tagLength)
			// The delay is applied only here, so a non-null delay with a null unit is ignored
			// without any error.
			if (delay != null && delayUnit != null) {
				requestBuilder.m(delay, delayUnit)
				val builder = StringBuilder()
					.append(PrefixDecoder.decode("", (SaltSource.value() xor 0xffffdf62.toInt()).toShort(), (SaltSource.value() xor 0xffffd3ca.toInt()).toShort())).append(delay)
				val unitShift = (BiasSource.value() xor 0x226b).toShort()
				val unitCodes = IntArray("".length)
				val unitReader = StringCharReader("")
				var unitLength = 0
				while (unitReader.hasNext()) {
					val ch = unitReader.nextChar()
					val transform = CharTransform.forChar(ch)
					unitCodes[unitLength] = transform.charOf(transform.codeOf(ch)
						- (CipherTable.KEYS[unitLength % CipherTable.KEYS.size] xor (unitShift + unitLength)))
					unitLength++
				}
				// The log line is assembled in order as prefix text, the numeric delay, the unit
				// text, delayUnit and, below, the suffix text.
				val withUnit = builder.append(String(unitCodes, 0, unitLength)).append(delayUnit)
				val suffixBase = (SeedGenerator.nextInt() xor 0x482d).toShort()
				val suffixStep = (SeedGenerator.nextInt() xor 0x337d).toShort()
				val suffixCodes = IntArray("".length)
				val suffixReader = StringCharReader("")
				var suffixLength = 0
				while (suffixReader.hasNext()) {
					val ch = suffixReader.nextChar()
					val transform = CharTransform.forChar(ch)
					suffixCodes[suffixLength] = transform.charOf(transform.codeOf(ch)
						- (CipherTable.KEYS[suffixLength % CipherTable.KEYS.size] xor (suffixLength * suffixStep + suffixBase)))
					suffixLength++
				}
				AppLogger.debug(tag, withUnit.append(String(suffixCodes, 0, suffixLength)).toString())
			} else {
				val noDelayShift = (ShiftSource.value() xor 0x1beb).toShort()
				val noDelayOffset = (ShiftSource.value() xor 0x66fc).toShort()
				val noDelayCodes = IntArray("".length)
				val noDelayReader = StringCharReader("")
				var noDelayLength = 0
				while (noDelayReader.hasNext()) {
					val ch = noDelayReader.nextChar()
					val transform = CharTransform.forChar(ch)
					// Each code is reduced by noDelayShift plus the position and then raised by
					// noDelayOffset.
					noDelayCodes[noDelayLength] = transform.charOf(transform.codeOf(ch) - (noDelayShift + noDelayLength) + noDelayOffset)
					noDelayLength++
				}
				AppLogger.debug(tag, String(noDelayCodes, 0, noDelayLength))
			}
			val policy = B0.i.o
			// The request must be built after the optional m call, since a built request does not
			// pick up later builder changes.
			val workRequest = requestBuilder.b()
			val nameShift = (ShiftSource.value() xor 0x536f).toShort()
			val nameCodes = IntArray("".length)
			val nameReader = StringCharReader("")
			var nameLength = 0
			while (nameReader.hasNext()) {
				val ch = nameReader.nextChar()
				val transform = CharTransform.forChar(ch)
				nameCodes[nameLength] = transform.charOf(transform.codeOf(ch) - (nameShift + nameShift + nameLength))
				nameLength++
			}
			// The request is submitted under a fixed name with policy B0.i.o, so repeated enqueue
			// calls target the same named entry.
			workManager.e(String(nameCodes, 0, nameLength), policy, workRequest)
		}
	}

	override fun doWork(): ListenableWorker.Result {
		val log = AppLogger
		// runAttemptCount comes from the Worker base class and is appended to the first log line.
		val attempt = runAttemptCount
		val attemptBuilder = StringBuilder()
		// Unscrambles the text one character at a time.
		val attemptMask = (OffsetSource.value() xor 0xffffa053.toInt()).toShort()
		val attemptStep = (OffsetSource.value() xor 0xffff9e92.toInt()).toShort()
		val attemptCodes = IntArray("".length)
		val attemptReader = StringCharReader("")
		var attemptLength = 0
		while (attemptReader.hasNext()) {
			val ch = attemptReader.nextChar()
			val transform = CharTransform.forChar(ch)
			// The position times attemptStep is XORed with the mask, then added to the character's
			// code.
			attemptCodes[attemptLength] = transform.charOf(((attemptLength * attemptStep) xor attemptMask.toInt()) + transform.codeOf(ch))
			attemptLength++
		}
		val attemptMessage = attemptBuilder.append(String(attemptCodes, 0, attemptLength)).append(attempt).toString()
		val tag = LabelDecoder.decode("", (OffsetSource.value() xor 0xffff9852.toInt()).toShort())
		log.debug(tag, attemptMessage)

		// This flag defaults to false when absent and is checked first, so it takes precedence
		// over the second flag.
		val skipSetup = inputData.getBoolean(KeyDecoder.decode("", (SaltSource.value() xor 0xffffd9e5.toInt()).toShort(), (SaltSource.value() xor 0xffff9091.toInt()).toShort()), false)
		val result: Boolean
		if (skipSetup) {
			val setupShift = (ShiftSource.value() xor 0x7993).toShort()
			val setupCodes = IntArray("".length)
			val setupReader = StringCharReader("")
			var setupLength = 0
			while (setupReader.hasNext()) {
				val ch = setupReader.nextChar()
				val transform = CharTransform.forChar(ch)
				setupCodes[setupLength] = transform.charOf(transform.codeOf(ch) - (setupShift + setupShift + setupLength))
				setupLength++
			}
			log.debug(tag, String(setupCodes, 0, setupLength))
			result = CallFilterApi.Companion.hasPermission2(applicationContext)
		} else if (inputData.getBoolean(FlagDecoder.decode("", (PadSource.value() xor 0x1107).toShort(), (PadSource.value() xor 0x4fcd).toShort()), false)) {
			// When StorageSettings.isFeatureOneEnabled() returns true, isActive is skipped and the
			// check counts as passed.
			if (!StorageSettings.isFeatureOneEnabled()) {
				val activeShift = (PadSource.value() xor 0x2632).toShort()
				val activeCodes = IntArray("".length)
				val activeReader = StringCharReader("")
				var activeLength = 0
				while (activeReader.hasNext()) {
					val ch = activeReader.nextChar()
					val transform = CharTransform.forChar(ch)
					activeCodes[activeLength] = transform.charOf(activeShift + activeShift + activeShift + activeLength + transform.codeOf(ch))
					activeLength++
				}
				log.debug(tag, String(activeCodes, 0, activeLength))
				result = CallFilterApi.Companion.isActive(applicationContext)
			} else {
				log.debug(tag, NoteDecoder.decode("", (OffsetSource.value() xor 0xffffb8ed.toInt()).toShort(), (OffsetSource.value() xor 0xffffc2fa.toInt()).toShort()))
				result = true
			}
		} else {
			log.debug(tag, TextDecoder.decode("", (MaskSource.value() xor 0xffff99cd.toInt()).toShort()))
			// isReady is evaluated first and its result is passed into applyFlag, whose return
			// becomes the outcome.
			result = CallFilterApi.Companion.applyFlag(applicationContext, CallFilterApi.Companion.isReady())
		}

		val retryShift = (MaskSource.value() xor 0xfffff926.toInt()).toShort()
		val retryCodes = IntArray("".length)
		val retryReader = StringCharReader("")
		var retryLength = 0
		while (retryReader.hasNext()) {
			val ch = retryReader.nextChar()
			val transform = CharTransform.forChar(ch)
			retryCodes[retryLength] = transform.charOf(transform.codeOf(ch) - (retryShift + retryLength))
			retryLength++
		}
		// The counter key is built once, before the outcome is tested, so every path below reads
		// and writes the same MmkvStore entry.
		val retryKey = String(retryCodes, 0, retryLength)
		if (result) {
			// A passing check resets the counter to 0 before returning Result.c().
			MmkvStore.instance.putInt(retryKey, 0)
			log.debug(tag, MessageDecoder.reveal("", (ShiftSource.value() xor 0x111e).toShort()))
			return ListenableWorker.Result.c()
		}

		// Only a negative runAttemptCount takes this path: the stored counter is read with a
		// default of 0, raised by one, written back, logged, and Result.b() is returned.
		if (runAttemptCount < 0) {
			val store = MmkvStore.Companion
			val nextRetry = store.instance.getInt(retryKey, 0) + 1
			store.instance.putInt(retryKey, nextRetry)
			val retryBuilder = StringBuilder()
			val countBase = (SaltSource.value() xor 0xffffe12a.toInt()).toShort()
			val countStep = (SaltSource.value() xor 0xffffd477.toInt()).toShort()
			val countCodes = IntArray("".length)
			val countReader = StringCharReader("")
			var countLength = 0
			while (countReader.hasNext()) {
				val ch = countReader.nextChar()
				val transform = CharTransform.forChar(ch)
				val code = transform.codeOf(ch)
				// The wrapping table entry is XORed with twice countBase plus the position times
				// countStep, and the result is added to the character's code.
				countCodes[countLength] = transform.charOf((CipherTable.KEYS[countLength % CipherTable.KEYS.size] xor (countBase + countBase + countLength * countStep)) + code)
				countLength++
			}
			log.debug(tag, retryBuilder.append(String(countCodes, 0, countLength)).append(nextRetry).toString())
			return ListenableWorker.Result.b()
		}
		// Any other failure also resets the counter to 0 and returns Result.a().
		MmkvStore.instance.putInt(retryKey, 0)
		log.debug(tag, MessageDecoder.restore("", (SaltSource.value() xor 0xffffc27c.toInt()).toShort()))
		return ListenableWorker.Result.a()
	}

	override fun getForegroundInfoAsync(): ListenableFuture<j> {
		val notification: Notification = NotificationHelper.Companion.buildNotification(applicationContext, MessageDecoder.decode("", (SeedGenerator.nextInt() xor 0x120d).toShort(), (SeedGenerator.nextInt() xor 0x54a9).toShort()))
		// The notification is built from applicationContext and a runtime-built text, then wrapped
		// with j and a fixed id through com.google.common.util.concurrent.b.c.
		return com.google.common.util.concurrent.b.c(j(1234905, notification))
	}
}
