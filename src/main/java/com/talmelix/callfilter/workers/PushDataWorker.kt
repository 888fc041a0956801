package com.talmelix.callfilter.workers

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.talmelix.callfilter.NotificationHelper
import com.talmelix.callfilter.PushDispatcher
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import app.loader2.ContextResolver
import app.loader2.LongStore
import app.loader2.RandomSource
import app.loader2.RuntimeHelper
import org.json.JSONException
import app.livedata.ForegroundNotification
import app.livedata.WorkRequest2
import app.livedata.WorkScheduler

internal class PushDataWorker(
    context: Context,
    params: WorkerParameters,
) : Worker(context, params) {
    override fun doWork(): ListenableWorker.Result =
        try {
            PushDispatcher().doWork(applicationContext, inputData)
        } catch (je: JSONException) {
            ListenableWorker.Result.a()
        }

    override fun getForegroundInfoAsync(): ListenableFuture<ForegroundNotification> {
        val notification =
            NotificationHelper.buildNotification(
                applicationContext,
                ContextResolver.xorDecode(
                    "",
                    (LongStore.getCachedInt() xor 0xffffdc12.toInt()).toShort()
                )
            )
        return Futures.immediateFuture(
            ForegroundNotification(1234905, notification)
        )
    }

    companion object {
        /** Schedules this worker with the given map as its input data. */
        fun enqueue(
            context: Context,
            data: Map<String, String?>,
        ) {
            val scheduler = WorkScheduler.getInstance(context)
            val dataBuilder = Data.Builder()
            dataBuilder.putAll(data)
            scheduler.enqueue(
                WorkRequest2.Builder(PushDataWorker::class.java)
                    .addTag(
                        RuntimeHelper.decodeWithKeys(
                            "",
                            (RandomSource.getSeedInt() xor 0xffff9ba1.toInt()).toShort(),
                            (RandomSource.getSeedInt() xor 0xffffac9e.toInt()).toShort()
                        )
                    )
                    .setInputData(dataBuilder.build())
                    .build()
            )
        }
    }
}
