/*
 * Tracks one active gesture by a stored view id. Between startIntercept and cancel, the ViewGroup
 * with that id intercepts every event except ACTION_UP, and the recorded parent is asked not to
 * intercept.
 */
package app.touch

import android.view.MotionEvent
import android.view.ViewGroup
import android.view.ViewParent
import kotlin.jvm.Volatile

class TouchInterceptor : TouchInterceptHandler {

    @Volatile
    private var activePointerId: Int = -1
    private var parent: ViewParent? = null

    /** 手势启动后，对 id 与记录值相同的 View，拦截除 ACTION_UP 以外的事件 */
    override fun onInterceptTouchEvent(view: ViewGroup, ev: MotionEvent): Boolean {
        // Reads the volatile field once, so all three checks below see the same value.
        val pointerId = activePointerId
        // The action is compared unmasked, so only a plain ACTION_UP is let through, and
        // pointer-up or pointer-down actions are still intercepted.
        return pointerId != -1
            && ev.action != MotionEvent.ACTION_UP
            && view.id == pointerId
    }

    fun cancel() {
        activePointerId = -1
        resetState()
    }

    /** 外部调用开始手势，记录开始手势的 View id，请求调用更外层的 ViewParent 禁止拦截 */
    fun startIntercept(pointerId: Int, viewParent: ViewParent?) {
        activePointerId = pointerId
        // Releases any parent held from an earlier gesture before taking the new one, so the old
        // parent's disallow flag is not left set.
        resetState()
        if (viewParent == null) return
        viewParent.requestDisallowInterceptTouchEvent(true)
        // Stored only after the request succeeds, so resetState later clears the flag on exactly
        // this parent.
        parent = viewParent
    }

    /** 重置父控件拦截当前事件的状态 */
    private fun resetState() {
        parent?.requestDisallowInterceptTouchEvent(false)
        parent = null
    }

    companion object
}
