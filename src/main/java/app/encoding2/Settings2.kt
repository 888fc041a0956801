/*
 * Serializable settings record: a required header, plus optional options and attributes defaulting
 * to null.
 */
package app.encoding2

import kotlinx.serialization.Serializable

@Serializable
data class Settings2(
    val header: SessionRecord,
    val options: Timestamp? = null,
    val attributes: Map<String, AuthToken>? = null,
)
