/*
 * Interpolates floats between bounds that caller-supplied mappers transform, mapping each bound
 * once per instance.
 */
package app.animation2

import android.animation.FloatEvaluator

class MappedFloatEvaluator(
        private val startMapper: (Number?) -> Number?,
        private val endMapper: (Number?) -> Number?
) : FloatEvaluator() {

    // Mapped values are computed on first use and reused afterwards.
    private var cachedStart: Number? = null
    private var cachedEnd: Number? = null

    private fun convertEnd(endValue: Number?): Number? {
        // A null result is not cached, so the mapper runs again on the next call; once a value is
        // cached, later endValue arguments are ignored.
        if (cachedEnd == null) {
            cachedEnd = endMapper(endValue)
        }
        return cachedEnd
    }

    private fun convertStart(startValue: Number?): Number? {
        if (cachedStart == null) {
            cachedStart = startMapper(startValue)
        }
        return cachedStart
    }

    override fun evaluate(fraction: Float, startValue: Number?, endValue: Number?): Float? {
        val start = convertStart(startValue)
        val end = convertEnd(endValue)
        // A null mapped bound yields null; mapped bounds 0 and 10 at fraction 0.25 give 2.5.
        return if (start != null && end != null) super.evaluate(fraction, start, end) else null
    }
}
