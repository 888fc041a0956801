package app.screens2

import android.view.View
import android.view.ViewGroup

object ViewUtils {
    @JvmStatic
    fun getParentViewGroup(view: View): ViewGroup? {
        val p = view.getParent()
        return if (p is ViewGroup) p else null
    }

    // Removes the view from its parent and resets its visibility and vertical translation
    @JvmStatic
    fun detachFromParent(view: View): View {
        val parent = getParentViewGroup(view)
        if (parent != null) {
            parent.endViewTransition(view)
            parent.removeView(view)
        }
        view.setVisibility(View.VISIBLE)
        view.setTranslationY(0f)
        return view
    }
}
