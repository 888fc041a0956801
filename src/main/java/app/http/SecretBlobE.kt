/*
 * Immutable record tying a named, coded value to an owning store.
 */
package app.http

data class SecretBlobE<V>(
    val code: Int,
    val name: String,
    val value: V,
    val owner: ParamStore,
    val weight: Double
)
