/*
 * Serializable result holding a numeric code, a message, and a list of call-treatment entries.
 */
package com.talmelix.callfilter

import kotlinx.serialization.Serializable

@Serializable
data class CgCallTreatmentWCatResults(
    val resultCode: Int,
    val message: String,
    val entries: List<CallTreatmentWCatEntry>,
)
