/*
 * Schedules a one-shot background job that, after a remotely configured delay, logs and calls
 * PrefsHelper.showNotice, then reports success. The companion's schedule enqueues it as unique
 * work, and cancel removes it. doWork runs only when WorkManager fires the delayed request.
 */
package com.talmelix.callfilter.workers

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.util3.PrefsHelper
import app.util3.RemoteConfigSync
import app.log3.AppLogger
import java.util.concurrent.TimeUnit

class PostTrialDateWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    override fun doWork(): Result {
        AppLogger.instance.debug(
            "", ""
        )
        PrefsHelper.showNotice(applicationContext, "")

        // Returning success means WorkManager will not retry this one-time request.
        return Result.success()
    }

    companion object {

        private val TIME_UNIT: TimeUnit = TimeUnit.SECONDS

        fun getUnit(): TimeUnit =
            TIME_UNIT

        fun schedule(context: Context) {
            // A missing remote value falls back to 0, which takes the early return below.
            val trialDays = RemoteConfigSync.getLong("") ?: 0L
            // Without a post-trial date there is nothing to schedule
            if (trialDays < 1) {
                AppLogger.instance.debug("", "")
                return
            }
            val interval = RemoteConfigSync.getLong("")
                ?: 864000L
            val timeUnit = getUnit()
            AppLogger.instance.debug(
                "",
                "" + interval + "" + timeUnit
            )
            val workRequest =
                OneTimeWorkRequestBuilder<PostTrialDateWorker>().addTag("")
                    .setInitialDelay(interval, getUnit())
                    .build()

            // REPLACE cancels any pending request under this unique name, so calling schedule
            // again restarts the delay from now.
            WorkManager.getInstance(context).enqueueUniqueWork(
                "",
                ExistingWorkPolicy.REPLACE,
                workRequest
            )
        }

        fun cancel(context: Context) {
            AppLogger.instance.debug("", "")
            WorkManager.getInstance(context)
                .cancelUniqueWork("")
        }
    }
}
