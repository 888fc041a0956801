package app.loader2

import android.app.Application

// String-hiding helper: the app's start hook for the string helpers. They keep no state to set up
// per activity (texts come back as given, seeds are fixed), so there are no callbacks to install.
object LifecycleInstaller {
    fun installCallbacks(application: Application) {}
}
