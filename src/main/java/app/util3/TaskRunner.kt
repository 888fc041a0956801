package app.util3

import app.log3.AppLogger
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * 线程池封装
 */
abstract class TaskRunner {
    companion object {
        private val executor = Executors.newCachedThreadPool()

        // Runs the task in a child coroutine on the IO dispatcher and waits for it before returning its job
        fun launch(runnable: Runnable): Job = runBlocking(Dispatchers.IO) {
            this.launch {
                val threadName = Thread.currentThread().name
                val prefix = ""
                AppLogger.instance.debug("", prefix + threadName)
                runnable.run()
            }
        }

        fun execute(runnable: Runnable) {
            executor.submit(runnable)
        }
    }

}
