package app.livedata

/** The app's name for WorkManager's foreground notification info. */
typealias ForegroundNotification = androidx.work.ForegroundInfo
