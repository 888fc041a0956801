/*
 * Wraps a String so printing it yields just the bare value.
 */
package app.util2

data class StringValue(
    val value: String
) {
    override fun toString(): String = value
}
