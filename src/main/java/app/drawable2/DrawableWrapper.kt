/*
 * Forwards each CallInfo2 call to the optional delegate and keeps the last alpha, color filter and
 * bounds it was given in public fields. When the delegate is null, setters still record their
 * values and getters fall back to fixed defaults: 0 for counts, durations and sizes in bytes, -1
 * for intrinsic sizes, and false for drawFrame.
 */
package app.drawable2

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable

abstract class DrawableWrapper(
    @JvmField var delegate: CallInfo2?
) : CallInfo2 {

    // Stays -1 until setAlpha is called
    @JvmField
    var alpha: Int = -1

    /**
     * Last filter passed to setColorFilter; null until then, or after null is passed.
     */
    @JvmField
    var colorFilter: ColorFilter? = null

    /**
     * Holds the same Rect reference last passed to setBounds, not a copy.
     */
    @JvmField
    var bounds: Rect? = null

    override fun setColorFilter(colorFilter: ColorFilter?) {
        delegate?.setColorFilter(colorFilter)
        this.colorFilter = colorFilter
    }

    override fun getFrameDurationMs(frameNumber: Int): Int {
        return delegate?.getFrameDurationMs(frameNumber) ?: 0
    }

    override fun getFrameCount(): Int {
        return delegate?.getFrameCount() ?: 0
    }

    override fun drawFrame(drawable: Drawable, canvas: Canvas, frameNumber: Int): Boolean {
        // Comparing with true turns the null result of a missing delegate into false.
        return delegate?.drawFrame(drawable, canvas, frameNumber) == true
    }

    override fun setBounds(bounds: Rect) {
        delegate?.setBounds(bounds)
        this.bounds = bounds
    }

    override fun setAlpha(alpha: Int) {
        delegate?.setAlpha(alpha)
        this.alpha = alpha
    }

    /**
     * The callback is not stored, so a delegate assigned later never receives it.
     */
    override fun setCallback(callback: CallInfo2.DrawableCallback?) {
        delegate?.setCallback(callback)
    }

    override fun getChangingConfigurations(): Int {
        return delegate?.getChangingConfigurations() ?: 0
    }

    override fun getLoopCount(): Int {
        return delegate?.getLoopCount() ?: 0
    }

    override fun getSizeInBytes(): Int {
        return delegate?.getSizeInBytes() ?: 0
    }

    override fun getIntrinsicHeight(): Int {
        // -1 follows the Drawable convention for having no intrinsic size.
        return delegate?.getIntrinsicHeight() ?: -1
    }

    override fun getLoopDurationMs(): Int {
        return delegate?.getLoopDurationMs() ?: 0
    }

    override fun getIntrinsicWidth(): Int {
        return delegate?.getIntrinsicWidth() ?: -1
    }

    /**
     * Only forwards; the recorded alpha, filter and bounds stay as they were.
     */
    override fun clear() {
        delegate?.clear()
    }

    companion object
}
