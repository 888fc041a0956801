/*
 * Supplies shared Executor instances: one hands each runnable to UiThreadUtil.runOnUiThread, the
 * other runs it at once on the calling thread.
 */
package app.executor2

import com.facebook.react.bridge.UiThreadUtil
import java.util.concurrent.Executor

/**
 * The private constructor leaves the companion's instance as the only AppExecutors object.
 */
class AppExecutors private constructor() {
  class MainThreadExecutor : Executor {
    override fun execute(runnable: Runnable) {
      UiThreadUtil.runOnUiThread(runnable)
    }
  }

  class DirectExecutor : Executor {
    override fun execute(runnable: Runnable) {
      runnable.run()
    }
  }

  companion object {
    @JvmStatic
    val mainThreadExecutor: Executor = MainThreadExecutor()

    @JvmStatic
    val directExecutor: Executor = DirectExecutor()

    @JvmStatic
    val instance: AppExecutors = AppExecutors()
  }
}
