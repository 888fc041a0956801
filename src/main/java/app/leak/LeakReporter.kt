/*
 * A LeakTracker that reports leak tracking as disabled and ignores every reported leak.
 */
package app.leak

import com.facebook.common.references.SharedReference

class LeakReporter : LeakTracker {
  override fun isLeakTrackingEnabled(): Boolean {
    return false
  }

  override fun reportLeak(reference: SharedReference<*>, e: Throwable?) {
    // 아무 동작도 하지 않음
  }
}
