/*
 * Computes one inset type for a view and returns InsetBounds.NONE when no window insets are
 * available.
 */
package app.screen

import androidx.core.view.WindowInsetsCompat
import android.view.View
import android.view.WindowInsets
import androidx.core.graphics.Insets as InsetBounds

object WindowInsetsHelper {
    @JvmStatic
    fun computeInsets(view: View, type: Int, insets: WindowInsets? = view.rootWindowInsets, alternate: Boolean = false): InsetBounds {
        return if (insets == null) {
            InsetBounds.NONE
        } else {
            val compat = WindowInsetsCompat.toWindowInsetsCompat(insets, view)
            // alternate selects insets that ignore visibility instead of the currently visible
            // ones.
            if (!alternate) compat.getInsets(type) else compat.getInsetsIgnoringVisibility(type)
        }
    }
}
