/*
 * Decides whether to retry and how long to wait: statuses 400–499 never retry, and a maxRetries of
 * -1 lifts the attempt limit.
 */
package app.http

import s8.c_2
import kotlin.math.min
import kotlin.math.pow

class BackoffPolicy(
    private val maxRetries: Int = 5,
    private val baseDelaySeconds: Double = 10.0
) : ConnectionOwner {
    override fun shouldRetry(statusCode: Int, attempt: Int): Boolean {
        if (statusCode in 400 until 500) return false
        return maxRetries == -1 || attempt < maxRetries
    }

    override fun delayFor(attempt: Int): Double {
        // For attempt 2 with base 10 this gives min(600, 40) = 40, which the return halves to 20
        // and then scales by one plus jitter.
        val exponential = min(600.0, baseDelaySeconds * 2.0.pow(attempt.toDouble()))
        val jitter = c_2.o.c()
        return (exponential / 2) * (1.0 + jitter)
    }

    companion object
}
