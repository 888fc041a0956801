/*
 * Casts a fragment to U_2, throwing ClassCastException when it isn't one.
 */
package app.screens2

import androidx.fragment.app.Fragment
import com.swmansion.rnscreens.U_2

object ScreenFragments {
    @JvmStatic
    fun asScreenFragment(fragment: Fragment): U_2 {
        return fragment as U_2
    }
}
