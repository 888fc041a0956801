package app.touch

import android.view.MotionEvent
import android.view.ViewGroup

/** Decides whether a view group takes a touch event away from its children. */
interface TouchInterceptHandler {
    fun onInterceptTouchEvent(view: ViewGroup, ev: MotionEvent): Boolean
}
