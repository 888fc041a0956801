/*
 * Passes the view to a_2.i and returns its result, which may be null.
 */
package app.screen

import com.facebook.react.views.view.f_2

object ViewTagHelper {
    @JvmStatic
    fun getViewTag(view: f_2): Int? = com.facebook.react.uimanager.a_2.i(view)
}
