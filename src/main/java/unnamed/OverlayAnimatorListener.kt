/*
 * When the animator it listens to finishes, refreshes the owner's message for the now-current
 * number and then starts the owner's fade-in set. The other callbacks do nothing.
 */
package unnamed

import android.animation.Animator
import android.content.Context

internal class OverlayAnimatorListener(private val owner: SpamReportOverlay, private val context: Context) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        owner.updateMessage(context)
        owner.touchAnimStart.start()
    }
}
