package app.datastore2

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

// Resolves setting values from a primary source, falling back to a secondary source and then to defaults.
class ValueResolver(private val primary: SettingsSource, private val fallback: SettingsSource) {

    companion object {

    }

    fun resolveRatio(): Double {
        val primVal = primary.getDouble()
        if (primVal != null && isValidRatio(primVal))
            return primVal
        val fallVal = fallback.getDouble()
        if (fallVal != null && isValidRatio(fallVal))
            return fallVal
        return 1.0
    }

    fun resolveDuration(): Duration {
        primary.getPolicy()?.let { if (isValidDuration(it)) return  it}
        fallback.getPolicy()?.let { if (isValidDuration(it)) return  it}
        return 30.seconds
    }

    fun resolveEnabled(): Boolean {
        return primary.getBoolean() ?: fallback.getBoolean() ?: true
    }

    // Runs the primary source first, then the fallback source.
    suspend fun resolve() {
        primary.execute()
        fallback.execute()
    }

    private fun isValidRatio(ratio: Double): Boolean {
        return ratio in 0.0..1.0
    }

    private fun isValidDuration(duration: Duration): Boolean {
        return (duration.isPositive() && duration.isFinite())
    }
}
