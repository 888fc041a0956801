/*
 * Hands out frame registries that post and remove frame callbacks on the Android Choreographer.
 * The provider is a single object that returns itself, and both dispatch methods ignore their
 * arguments and return null.
 */
package app.frame

import android.view.Choreographer
import com.facebook.react.bridge.UiThreadUtil

object FrameSchedulerProvider : FrameProvider {

  fun getInstance(): FrameProvider = this

  // Each call hands out a fresh scheduler; must be called on the UI thread
  override fun getFrameRegistry(): FrameProvider.FrameRegistry {
    UiThreadUtil.assertOnUiThread()
    return ChoreographerFrameScheduler()
  }

  override fun dispatch(code: Int, vararg args: Any?): Any? = null

  class ChoreographerFrameScheduler : FrameProvider.FrameRegistry {
    val choreographer: Choreographer

    init {
      // Choreographer.getInstance is per thread, so this binds to the UI thread choreographer that
      // getFrameRegistry asserts.
      this.choreographer = Choreographer.getInstance()
    }

    override fun addCallback(callback: Choreographer.FrameCallback) {
      choreographer.postFrameCallback(callback)
    }

    override fun removeCallback(callback: Choreographer.FrameCallback) {
      choreographer.removeFrameCallback(callback)
    }

    override fun dispatch(code: Int, vararg args: Any?): Any? = null
  }
}
