/*
 * Immutable setting record; the data class supplies equality, hashing and copy().
 */
package app.log3

/**
 * Name and value may be null; level has no enforced range.
 */
data class Setting(val enabled: Boolean,
val level: Int,
val name: String?,
val value: String?)
