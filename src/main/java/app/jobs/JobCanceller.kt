package app.jobs

import T8.E_2

object JobCanceller {
    // Cancels the first queued call, or else the first running call, whose request tag equals the given tag
    @JvmStatic
    fun cancelTagged(client: E_2, tag: Any) {
        val r = client.d()
        for (c in r.k()) {
            if (tag == c.l().m()) {
                c.cancel()
                return
            }
        }
        for (c in r.l()) {
            if (tag == c.l().m()) {
                c.cancel()
                return
            }
        }
    }
}
