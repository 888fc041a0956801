package app.touch2

import android.animation.AnimatorSet
import android.content.Context
import android.view.View

/** An overlay that OverlayController puts over other apps, drags, and takes down again. */
interface OverlayHost {
    val phoneNumber: String

    fun getView(): View?

    /** Creates the overlay's view. */
    fun showOverlay(context: Context)

    /** Whether the overlay should be shown at all. */
    fun checkSettings(): Boolean

    fun getHideAnimator(): AnimatorSet

    fun hasNoView(): Boolean

    /** Called once the overlay is gone, with the reason it was taken down. */
    fun submitReport(context: Context, category: String)

    /** Called when the overlay's view is about to be shown. */
    fun onShow(context: Context)

    fun isReportable(): Boolean
}
