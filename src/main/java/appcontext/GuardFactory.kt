package appcontext

import android.util.CloseGuard

/** Makes the close guards that report resources not closed. */
object GuardFactory {
    @JvmStatic
    fun create(): CloseGuard = CloseGuard()
}
