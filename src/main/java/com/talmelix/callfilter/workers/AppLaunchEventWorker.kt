package com.talmelix.callfilter.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.livedata.ExistingPolicy
import app.livedata.NetworkType
import app.livedata.OneTimeRequest
import app.livedata.WorkConstraints
import app.livedata.WorkScheduler
import app.log3.AppLogger
import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.KeyCore
import app.loader2.KeyOrigin
import app.loader2.KeySeed
import app.loader2.KeyStem
import app.loader2.StringCharReader
import app.loader2.StringDecoder
import app.loader2.StringResolver
import app.loader2.StringRestorer
import app.util3.DeviceIdProvider
import com.talmelix.callfilter.EventBridge
import java.util.concurrent.TimeUnit

/**
 * Worker that reports an app start to [EventBridge] unless the resolved device id equals an embedded value.
 */
class AppLaunchEventWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

   override fun doWork(): Result {
      AppLogger.instance.debug(
         CipherTable.unmask("", (KeyStem.seed() xor 0xffffd340.toInt()).toShort()),
         StringRestorer.restore("", (KeyCore.seed() xor 0x285a).toShort(), (KeyCore.seed() xor 0x2a2c).toShort())
      )
      val storedSubscriber = DeviceIdProvider.instance.resolveId(applicationContext, true)
      // Decodes the embedded value the resolved id is compared with.
      val currentKey = (KeyStem.seed() xor 0xffffc7f2.toInt()).toShort()
      val currentStep = (KeyStem.seed() xor 0xffffef90.toInt()).toShort()
      val currentCodes = IntArray("".length)
      val currentReader = StringCharReader("")
      var currentLength = 0
      while (currentReader.hasNext()) {
         val codePoint = currentReader.nextCodePoint()
         val transform = CharTransform.forCodePoint(codePoint)
         currentCodes[currentLength] = transform.fromValue(
            transform.toValue(codePoint)
               - (CipherTable.table[currentLength % CipherTable.table.size] xor (currentLength * currentStep + currentKey))
         )
         currentLength++
      }
      val currentSubscriber = String(currentCodes, 0, currentLength)
      return if (storedSubscriber != currentSubscriber) {
          EventBridge.Companion.onAppStart(applicationContext)
          Result.c()
      } else {
          Result.b()
      }
   }

   companion object {
      private val networkConstraints = WorkConstraints.Builder().setNetworkType(NetworkType.CONNECTED).build()

      /**
       * Enqueues this worker as unique work with the requested initial delay.
       */
      fun enqueueRepeating(
              context: Context,
              delay: Long,
              delayTimeUnit: TimeUnit,
              policy: ExistingPolicy,
              connected: Boolean
      ) {
         // Decodes the two embedded parts of the log message.
         val prefixKey = (KeyCore.seed() xor 0x5a4a).toShort()
         val prefixCodes = IntArray("".length)
         val prefixReader = StringCharReader("")
         var prefixLength = 0
         while (prefixReader.hasNext()) {
            val codePoint = prefixReader.nextCodePoint()
            val transform = CharTransform.forCodePoint(codePoint)
            prefixCodes[prefixLength] = transform.fromValue((prefixKey.toInt() xor prefixLength) + transform.toValue(codePoint))
            prefixLength++
         }
         val separatorBase = (KeySeed.seed() xor 0x4982).toShort()
         val separatorOffset = (KeySeed.seed() xor 0x227a).toShort()
         val separatorCodes = IntArray("".length)
         val separatorReader = StringCharReader("")
         var separatorLength = 0
         while (separatorReader.hasNext()) {
            val codePoint = separatorReader.nextCodePoint()
            val transform = CharTransform.forCodePoint(codePoint)
            separatorCodes[separatorLength] = transform.fromValue(
               separatorBase + separatorLength + transform.toValue(codePoint) - separatorOffset
            )
            separatorLength++
         }
         val message = StringBuilder()
            .append(String(prefixCodes, 0, prefixLength))
            .append(delay)
            .append(String(separatorCodes, 0, separatorLength))
            .append(delayTimeUnit)
            .toString()
         AppLogger.instance.debug(StringDecoder.decode("", (KeyStem.seed() xor 0xffffe22e.toInt()).toShort()), message)

         val builder = OneTimeRequest.Builder(AppLaunchEventWorker::class.java)
            .setConstraints(networkConstraints)
                 .setInitialDelay(delay, delayTimeUnit)
            .addTag(StringResolver.resolve("", (KeyCore.seed() xor 0x1c2f).toShort(), (KeyCore.seed() xor 0x20bf).toShort()))
            .addTag(CipherTable.unmask("", (KeyOrigin.seed() xor 0xffffb20b.toInt()).toShort()))
         if (connected) {
            builder.setConstraints(networkConstraints)
         }

         val workScheduler = WorkScheduler.Companion.getInstance(context)
         val request = builder.build()
         // Decodes the unique work name.
         val nameBase = (KeySeed.seed() xor 0x6d63).toShort()
         val nameStep = (KeySeed.seed() xor 0x7ba9).toShort()
         val nameCodes = IntArray("".length)
         val nameReader = StringCharReader("")
         var nameLength = 0
         while (nameReader.hasNext()) {
            val codePoint = nameReader.nextCodePoint()
            val transform = CharTransform.forCodePoint(codePoint)
            nameCodes[nameLength] = transform.fromValue(((nameLength * nameStep) xor nameBase.toInt()) + transform.toValue(codePoint))
            nameLength++
         }
         workScheduler.enqueueUnique(String(nameCodes, 0, nameLength), policy, request)
      }

      /**
       * Cancels previously scheduled work that matches the supplied tag.
       */
      fun cancelByTag(context: Context, tag: String) {
         WorkScheduler.Companion.getInstance(context).cancelAllWorkByTag(tag)
      }
   }
}
