/*
 * Schedules TrialDateWorker through WorkScheduler when feature five is enabled, passing the launch
 * time as input data and attaching a retry policy. Each run reads the same setting again: if it is
 * on, it initializes PrefsHelper with the application context, and if it is off, it cancels the
 * work by tag. Turning the setting off therefore stops runs from the next execution onward.
 */
package com.talmelix.callfilter.workers

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.livedata.ActivityUtil
import app.livedata.ConnectionMode
import app.livedata.FailureTask
import app.livedata.WorkScheduler
import app.log3.AppLogger
import app.util3.PrefsHelper
import com.talmelix.callfilter.AppConstants
import com.talmelix.callfilter.StorageSettings
import text.NumberParser
import java.util.concurrent.TimeUnit

/**
 * Periodic worker that refreshes the trial state through PrefsHelper while
 * the feature is enabled, and cancels its own schedule otherwise.
 */
class TrialDateWorker(context: Context, parameters: WorkerParameters) :
    Worker(context, parameters) {
    companion object TrialDateScheduler {
        fun start(context: Context) {
            // If the feature is off, start does nothing and leaves any existing schedule in place.
            if (StorageSettings.isFeatureFiveEnabled()) {
                this.schedule(context, System.currentTimeMillis())
            }
        }

        fun schedule(context: Context, launchTime: Long) {
            val tag = ""
            // Falls back to 12 units when the configured interval cannot be parsed
            val attemptCount = NumberParser.toLongOrNull(AppConstants.repeatInterval()) ?: 12L
            val unit = AppConstants.repeatIntervalUnit()
            AppLogger.instance.debug(
                "",
                "$attemptCount$unit"
            )
            // 300000 ms is five minutes. It is read with scheduledTime (milliseconds), while
            // attemptCount is read with the configured unit.
            val INTERVAL_DURATION = 300000L
            val scheduledTime = TimeUnit.MILLISECONDS
            // setRetryPolicy's result is cast back to ActivityUtil.Builder so addTag can be
            // chained. The retry delay of 30000 ms is 30 seconds.
            val req = (ActivityUtil.Builder(
                TrialDateWorker::class.java,
                attemptCount.toLong(),
                unit,
                INTERVAL_DURATION,
                scheduledTime
            ).setRetryPolicy(
                ConnectionMode.RETRY_POLICY,
                30000,
                scheduledTime
            ) as ActivityUtil.Builder)
                .addTag(tag)
            // start passes System.currentTimeMillis() here, but callers of schedule can supply
            // another launch time.
            val data = Data.Builder()
            data.putLong(
                "",
                launchTime
            )
            req.setInputData(data.build())
            WorkScheduler.instance.getInstance(context)
                .enqueueUnique(
                    "",
                    FailureTask.EXISTING_WORK_POLICY,
                    req.build() as ActivityUtil
                )
        }

        fun cancel(context: Context) {
            val tag = ""
            // Must use the same tag value as schedule, or it will not match the enqueued work.
            WorkScheduler.instance.getInstance(context).cancelByTag(tag)
        }
    }

    override fun doWork(): ListenableWorker.Result {
        AppLogger.instance.debug(
            "",
            ""
        )

        // Read on every run, so a change to the setting takes effect at the next run.
        val isFeatureFiveOn = StorageSettings.isFeatureFiveEnabled()

        if (isFeatureFiveOn) {
            PrefsHelper.initialize(applicationContext)
        } else {
            cancel(applicationContext)
        }
        return ListenableWorker.Result.c()
    }
}
