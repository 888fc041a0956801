/*
 * Immutable value grouping a session's identifying strings, kind and options.
 */
package app.encoding2

data class Session(val label: String, val owner: String, val region: String, val code: String, val kind: Kind, val options: Message2)
