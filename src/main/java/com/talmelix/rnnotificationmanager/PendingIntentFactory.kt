package com.talmelix.rnnotificationmanager

import android.app.PendingIntent
import android.content.Context

/** The tap intent of the app's notifications: opens the package's launch activity. */
object PendingIntentFactory {
    fun createPendingIntent(context: Context, packageName: String, requestCode: Int): PendingIntent? {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return null
        return PendingIntent.getActivity(
            context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
