/*
 * Serializable holder of an optional text, null when absent on decoding, and a required array of
 * strings.
 */
package com.talmelix.callfilter

import kotlinx.serialization.Serializable

@Serializable
data class CriteriaWCat(
    val text: String? = null,
    val values: Array<String>
)
