/*
 * Enqueues the boot-up worker through BootupWorker only when isOn is true.
 */
package app.log3

import android.content.Context
import com.talmelix.callfilter.workers.BootupWorker

class BootupScheduler {
    fun schedule(appContext: Context, isOn: Boolean) {
        if (isOn) {
            BootupWorker.enqueue(appContext)
        }
    }
}
