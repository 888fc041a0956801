package com.talmelix.callfilter.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.livedata.BackoffPolicy
import app.livedata.ExistingPolicy
import app.livedata.NetworkType
import app.livedata.OneTimeRequest
import app.livedata.WorkConstraints
import app.livedata.WorkScheduler
import app.log3.AppLogger
import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.KeyAnchor
import app.loader2.KeyOrigin
import app.loader2.KeyStart
import app.loader2.StringCharReader
import app.loader2.StringDecoder
import app.loader2.StringRestorer
import app.loader2.StringUnmasker
import app.util3.DeviceIdProvider
import com.talmelix.callfilter.LaunchCoordinator
import java.util.concurrent.TimeUnit

class BootupWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

   override fun doWork(): Result {
      // Decodes the embedded log tag and message.
      val tagKey = (KeyOrigin.seed() xor 0xffff86ae.toInt()).toShort()
      val tagCodes = IntArray("".length)
      val tagReader = StringCharReader("")
      var tagLength = 0
      while (tagReader.hasNext()) {
         val codePoint = tagReader.nextCodePoint()
         val transform = CharTransform.forCodePoint(codePoint)
         tagCodes[tagLength] = transform.fromValue(tagKey + tagKey + tagLength + transform.toValue(codePoint))
         tagLength++
      }
      val messageBase = (KeyStart.seed() xor 0x4137).toShort()
      val messageOffset = (KeyStart.seed() xor 0x49e9).toShort()
      val messageCodes = IntArray("".length)
      val messageReader = StringCharReader("")
      var messageLength = 0
      while (messageReader.hasNext()) {
         val codePoint = messageReader.nextCodePoint()
         val transform = CharTransform.forCodePoint(codePoint)
         messageCodes[messageLength] = transform.fromValue(transform.toValue(codePoint) - (messageBase + messageLength) - messageOffset)
         messageLength++
      }
      AppLogger.instance.debug(String(tagCodes, 0, tagLength), String(messageCodes, 0, messageLength))
      val storedSubscriber = DeviceIdProvider.instance.resolveId(applicationContext, true)
      val currentSubscriber = StringRestorer.restore(
         "",
         (KeyOrigin.seed() xor 0xffffb62c.toInt()).toShort(),
         (KeyOrigin.seed() xor 0xffffd4fe.toInt()).toShort()
      )

      return if (storedSubscriber != currentSubscriber) {
          LaunchCoordinator.instance.resetCache(applicationContext)
          Result.c()
      } else {
          Result.b()
      }
   }

   /**
    * Enqueues this worker as unique work.
    */
   companion object {
      private val networkConstraints = WorkConstraints.Builder().setNetworkType(NetworkType.CONNECTED).build()

      fun enqueue(context: Context) {
         val workScheduler = WorkScheduler.Companion.getInstance(context)

         val request = OneTimeRequest.Builder(BootupWorker::class.java)
           .setConstraints(networkConstraints)
           .setBackoffCriteria(
             BackoffPolicy.LINEAR,
             10000L,
             TimeUnit.MILLISECONDS
           )
           .addTag(CipherTable.decode("", (KeyOrigin.seed() xor 0xffffb72a.toInt()).toShort()))
           .addTag(StringUnmasker.decode("", (KeyAnchor.seed() xor 0x28a2).toShort()))
           .build()

         workScheduler.enqueueUnique(
           StringDecoder.decode("", (KeyStart.seed() xor 0x65a6).toShort(), (KeyStart.seed() xor 0x393b).toShort()),
           ExistingPolicy.REPLACE,
           request
         )
      }
   }
}
