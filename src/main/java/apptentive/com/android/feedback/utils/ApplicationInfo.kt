package apptentive.com.android.feedback.utils

/** What RuntimeUtils reads about the running application. */
data class ApplicationInfo(
    val packageName: String,
    val versionName: String?,
    val versionCode: Long,
    val targetSdkVersion: Int,
    val minSdkVersion: Int,
    val debuggable: Boolean
)
