/*
 * Holds five optional setting values, each nullable, in a kotlinx-serializable data class.
 */
package app.datastore2

import kotlinx.serialization.Serializable

@Serializable
data class OptionalSettings(
    val flag: Boolean?,
    val ratio: Double?,
    val minCount: Int?,
    val maxCount: Int?,
    val timeoutMillis: Long?
)
