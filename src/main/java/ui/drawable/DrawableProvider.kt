package ui.drawable

import android.graphics.drawable.Drawable
import image.CallFilterUtils

/** Turns the image values it supports into drawables. */
interface DrawableProvider {
    fun isSupported(value: CallFilterUtils): Boolean

    fun createDrawable(value: CallFilterUtils): Drawable?
}
