/*
 * Holds a shared default Callback2, built with a ConfigMapper builder action. It also offers a
 * helper that enables a Lifecycle and returns UnitResult.
 */
package app.util3

import app.options.Callback2
import app.options.Lifecycle
import app.options.createCallback
import app.types.UnitResult

object ScopeProvider {
  @JvmField
  var defaultScope: Callback2 = createCallback(builderAction = ConfigMapper())

  @JvmStatic
  fun Lifecycle.getLifecycle() = getLifecycleOf(this)

  @JvmStatic
  fun getScopeHolder() = defaultScope

  @JvmStatic
  fun getLifecycleOf(lifecycle: Lifecycle): UnitResult {
    lifecycle.setEnabled(true)
    return UnitResult
  }
}
