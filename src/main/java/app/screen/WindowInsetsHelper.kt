package app.screen

import L.C0_2
import android.view.View
import android.view.WindowInsets
import insets.InsetBounds

object WindowInsetsHelper {
    @JvmStatic
    fun computeInsets(view: View, type: Int, insets: WindowInsets? = view.rootWindowInsets, alternate: Boolean = false): InsetBounds {
        return if (insets == null) {
            InsetBounds.ZERO
        } else {
            val compat = C0_2.y(insets, view)
            if (!alternate) compat.f(type) else compat.g(type)
        }
    }
}
