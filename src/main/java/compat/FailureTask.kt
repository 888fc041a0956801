package compat

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat

/** Drawable lookup that works on every API level. */
object FailureTask {
    @JvmStatic
    fun getDrawable(resources: Resources, id: Int, theme: Resources.Theme?): Drawable? =
        ResourcesCompat.getDrawable(resources, id, theme)

    @JvmStatic
    fun loadDrawable(resources: Resources, id: Int, theme: Resources.Theme?): Drawable? = getDrawable(resources, id, theme)
}
