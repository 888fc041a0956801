package app.touch2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import com.talmelix.callfilter.MmkvStore
import com.talmelix.callfilter.ProfileSyncer
import kotlin.jvm.internal.Ref
import app.log3.AppLogger

/**
 * Controls the show/hide/drag lifecycle of the floating overlay window.
 */
abstract class OverlayController {

    companion object {

        // Log tags, log messages and storage keys
        private const val DISMISS_REASON = ""
        private const val INIT_TAG = ""
        private const val INIT_MESSAGE = ""
        private const val NO_OVERLAY_PERMISSION_MESSAGE = ""
        private const val ACTIVE_OVERLAY_MESSAGE = ""
        private const val HIDE_TAG = ""
        private const val HIDE_Y_PREFIX = ""
        private const val HIDE_SKIPPED_MESSAGE = ""
        private const val STORED_Y_KEY = ""
        private const val SAVED_Y_KEY = ""
        private const val WINDOW_SERVICE_NAME = ""
        private const val ADD_VIEW_TAG = ""
        private const val WINDOW_MANAGER_PREFIX = ""
        private const val SWIPE_PROPERTY = ""
        private const val REMOVE_TAG = ""
        private const val REMOVE_MESSAGE = ""
        private const val REMOVE_ERROR_PREFIX = ""
        private const val SWIPE_DISMISS_REASON = ""

        // Static state
        private var overlayView: OverlayHost? = null
        private var windowManager: WindowManager? = null
        private var touchSlop: Int = 0
        private var lastRawY: Int = -1
        private var offsetY: Int = 0
        private var savedIndex: Int = -1
        private var downRawY: Int = -1
        private var lastX: Int = -1
        private var offsetX: Int = 0
        private var initialX: Int = 0
        private var downRawX: Int = -1
        private var dragState: DragState = DragState.IDLE

        /**
         * Adds the overlay view to the window manager.
         */
        private fun addOverlay(context: Context, params: WindowManager.LayoutParams) {
            val view = overlayView!!.getView()
            bindWindowService(context)
            windowManager?.addView(view, params)
        }

        /**
         * Hides the overlay if it is currently showing.
         */
        fun dismiss(context: Context) {
            val host = overlayView
            if (host != null && host.isReportable()) {
                showToast(context, DISMISS_REASON)
            }
        }

        /**
         * Prepares the overlay and posts adding it to the window on the main thread.
         */
        fun initOverlay(context: Context, overlay: OverlayHost) {
            AppLogger.instance.debug(INIT_TAG, INIT_MESSAGE)
            if (!Settings.canDrawOverlays(context)) {
                AppLogger.instance.debug(INIT_TAG, NO_OVERLAY_PERMISSION_MESSAGE)
                return
            }
            val current = overlayView
            if (current != null && !current.hasNoView()) {
                AppLogger.instance.debug(INIT_TAG, ACTIVE_OVERLAY_MESSAGE)
                return
            }

            val show = overlay.checkSettings()
            if (show) {
                val params = WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT,
                )
                val defaultY = getDefaultY()
                params.y = defaultY

                // Cache touch slop
                touchSlop = ViewConfiguration.get(context).scaledTouchSlop

                overlayView = overlay

                overlay.showOverlay(context)
                overlay.onShow(context)
                setupTouchListener(context)

                val handler = Handler(context.mainLooper)
                handler.post { addOverlay(context, params) }
            }
            ProfileSyncer.updateOverlayStatus(overlay.phoneNumber, show.toString())
        }

        /**
         * Obtains the WindowManager system service.
         */
        private fun bindWindowService(context: Context) {
            windowManager =
                context.getSystemService(WINDOW_SERVICE_NAME) as WindowManager
            AppLogger.instance.debug(ADD_VIEW_TAG, WINDOW_MANAGER_PREFIX + windowManager)
        }

        /**
         * Returns the stored Y position of the overlay.
         */
        private fun getDefaultY(): Int {
            return MmkvStore.instance.decodeInt(STORED_Y_KEY, 0)
        }

        /**
         * Returns the Y coordinate of the view's top edge on screen.
         */
        private fun getViewY(view: View): Int {
            val loc = IntArray(2)
            view.getLocationOnScreen(loc)
            return loc[1]
        }

        /**
         * Attaches the drag handler to the overlay view.
         */
        private fun setupTouchListener(context: Context) {
            val viewRef = Ref.ObjectRef<View>()
            val view = overlayView!!.getView()
            viewRef.element = view
            view?.setOnTouchListener { v, motionEvent ->
                dispatchTouch(viewRef, context, v, motionEvent)
            }
        }

        /**
         * Plays the exit animation and removes the overlay afterwards.
         */
        fun showToast(context: Context, message: String? = null) {
            val host = overlayView
            if (host != null && !host.hasNoView()) {
                val viewRef = Ref.ObjectRef<View>()
                val view = host.getView()
                viewRef.element = view
                val layoutParams = view?.getLayoutParams()
                val y = (layoutParams as WindowManager.LayoutParams).y
                saveY(y)
                AppLogger.instance.debug(HIDE_TAG, HIDE_Y_PREFIX + y)
                host.getHideAnimator().addListener(DismissAnimationListener(host, context, message, viewRef))
                host.getHideAnimator().start()
                return
            }
            AppLogger.instance.debug(HIDE_TAG, HIDE_SKIPPED_MESSAGE)
        }

        /**
         * Resets drag state to idle.
         */
        private fun resetDragState() {
            dragState = DragState.IDLE
            offsetY = 0
            lastRawY = -1
            savedIndex = -1
            lastX = -1
            offsetX = 0
        }

        /**
         * Stores the overlay's Y position.
         */
        private fun saveY(y: Int) {
            MmkvStore.instance.encode(SAVED_Y_KEY, y)
        }

        /**
         * Handles touch events on the overlay view for drag gestures.
         */
        private fun dispatchTouch(
            view: Ref.ObjectRef<View>,
            context: Context,
            event: View,
            motionEvent: MotionEvent,
        ): Boolean {
            val rawY = motionEvent.rawY.toInt()
            val rawX = motionEvent.rawX.toInt()
            val action = motionEvent.action and 255

            when (action) {
                2 -> { // ACTION_MOVE
                    val params = event.getLayoutParams() as WindowManager.LayoutParams
                    val viewTop = getViewY(event)

                    if (dragState == DragState.IDLE) {
                        val dx = Math.abs(downRawX - rawX)
                        val dy = Math.abs(downRawY - rawY)
                        if (dx > touchSlop) {
                            params.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            dragState = DragState.HORIZONTAL
                        } else if (dy > touchSlop) {
                            dragState = DragState.VERTICAL
                        }
                    }

                    if (dragState == DragState.HORIZONTAL) {
                        if (lastX > 0) {
                            offsetX = rawX - lastX
                            params.x = params.x + offsetX
                        }
                    } else if (dragState == DragState.VERTICAL) {
                        if (viewTop == savedIndex) {
                            // The view did not move on the last step: undo that step
                            val shouldAdjust = (params.y < 0 && offsetY < 0) ||
                                (params.y > 0 && offsetY > 0)
                            if (shouldAdjust) {
                                params.y = params.y - offsetY
                            }
                        }
                        if (lastRawY > 0) {
                            offsetY = rawY - lastRawY
                            params.y = params.y + offsetY
                        }
                    }

                    windowManager?.updateViewLayout(view.element, params)
                    lastRawY = rawY
                    savedIndex = viewTop
                    lastX = rawX
                }
                1, 3 -> { // ACTION_UP or ACTION_CANCEL
                    if (dragState == DragState.HORIZONTAL) {
                        if (event.measuredWidth * 0.75 <= Math.abs(downRawX - rawX)) {
                            // Swipe past threshold: animate the view off-screen
                            val travelDistance = (event.measuredWidth * 0.3).toFloat()
                            val endValue = if (downRawX <= rawX) {
                                travelDistance
                            } else {
                                travelDistance * -1
                            }
                            val animator = ObjectAnimator.ofFloat(
                                event,
                                SWIPE_PROPERTY,
                                endValue,
                            )
                            animator.duration = 1000
                            animator.addListener(ShowAnimationListener(context))
                            animator.start()
                        } else {
                            // Snap back to initial position
                            val params = event.getLayoutParams() as WindowManager.LayoutParams
                            params.x = initialX
                            params.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            windowManager?.updateViewLayout(view.element, params)
                        }
                    }
                }
                0 -> { // ACTION_DOWN
                    resetDragState()

                    val params = event.getLayoutParams() as WindowManager.LayoutParams
                    initialX = params.x
                    downRawX = rawX
                    downRawY = rawY
                }
            }
            return true
        }

        /**
         * Runnable that removes the view on the main thread.
         */
        private class RemoveViewTask(
            private val viewRef: Ref.ObjectRef<View>,
        ) : Runnable {
            override fun run() {
                try {
                    AppLogger.instance.debug(REMOVE_TAG, REMOVE_MESSAGE)
                    windowManager?.removeView(viewRef.element)
                    overlayView = null
                    viewRef.element = null
                } catch (e: Exception) {
                    AppLogger.instance.debug(
                        REMOVE_TAG,
                        REMOVE_ERROR_PREFIX + e,
                    )
                }
            }
        }

        /**
         * Hides the overlay once the swipe-off animation ends.
         */
        private class ShowAnimationListener(
            private val context: Context,
        ) : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                showToast(context, SWIPE_DISMISS_REASON)
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        }

        /**
         * Animation listener for the exit animation; removes the view when it ends.
         */
        private class DismissAnimationListener(
            private val host: OverlayHost,
            private val context: Context,
            private val message: String?,
            private val viewRef: Ref.ObjectRef<View>,
        ) : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                host.submitReport(context, message.orEmpty())
                Handler(context.mainLooper).post(RemoveViewTask(viewRef))
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        }
    }
}
