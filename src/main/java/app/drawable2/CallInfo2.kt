package app.drawable2

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable

/** The frames of an animation and how to draw them onto a drawable's canvas. */
interface CallInfo2 {
    fun setColorFilter(colorFilter: ColorFilter?)
    fun getFrameDurationMs(frameNumber: Int): Int
    fun getFrameCount(): Int
    fun drawFrame(drawable: Drawable, canvas: Canvas, frameNumber: Int): Boolean
    fun setBounds(bounds: Rect)
    fun setAlpha(alpha: Int)
    fun setCallback(callback: DrawableCallback?)
    fun getChangingConfigurations(): Int
    fun getLoopCount(): Int
    fun getSizeInBytes(): Int
    fun getIntrinsicHeight(): Int
    fun getLoopDurationMs(): Int
    fun getIntrinsicWidth(): Int
    fun clear()

    /** The number of frames to walk through: the frame count. */
    fun size(): Int = getFrameCount()

    /** Told about changes of the animation. */
    interface DrawableCallback
}
