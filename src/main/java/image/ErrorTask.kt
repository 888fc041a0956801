package image

import android.graphics.drawable.Drawable

/** A decoded image that is drawn by a drawable. */
interface ErrorTask : CallFilterUtils {
    fun getDrawable(): Drawable?
}
