/*
 * Holds a serializable record of label, value, count and timestamp.
 */
package app.encoding2

import kotlinx.serialization.Serializable

@Serializable
data class SessionRecord(
    val label: String,
    val value: String,
    val count: Int,
    val timestamp: Long,
                        )
{
    /**
     * The serialization plugin adds a generated serializer() function to this companion.
     */
    companion object

}
