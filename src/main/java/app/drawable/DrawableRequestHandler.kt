/*
 * Supplies drawables only for ErrorTask values: isSupported accepts only that type, and
 * createDrawable returns its drawable, or null for anything else.
 */
package app.drawable

import android.graphics.drawable.Drawable
import image.CallFilterUtils
import image.ErrorTask
import ui.drawable.DrawableProvider

class DrawableRequestHandler : DrawableProvider {
    override fun isSupported(value: CallFilterUtils): Boolean {
        return value is ErrorTask
    }

    override fun createDrawable(value: CallFilterUtils): Drawable? {
        return (value as? ErrorTask)?.getDrawable()
    }
}
