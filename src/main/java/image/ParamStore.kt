package image

import android.graphics.drawable.Drawable

/** An image decoded to the given drawable. */
class ParamStore(private val drawable: Drawable) : ErrorTask {
    override fun getDrawable(): Drawable = drawable
}
