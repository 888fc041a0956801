package app.jobs

import okhttp3.OkHttpClient

object JobCanceller {
    // Cancels the first queued call, or else the first running call, whose request tag equals the given tag
    @JvmStatic
    fun cancelTagged(client: OkHttpClient, tag: Any) {
        val r = client.dispatcher
        for (c in r.queuedCalls()) {
            if (tag == c.request().tag()) {
                c.cancel()
                return
            }
        }
        for (c in r.runningCalls()) {
            if (tag == c.request().tag()) {
                c.cancel()
                return
            }
        }
    }
}
