/*
 * Holds a status code, a message and a list of entries.
 */
package com.talmelix.callfilter

import kotlinx.serialization.Serializable

/**
 * The generated serializer requires CallTreatmentEntry to be serializable too.
 */
@Serializable
data class CgCallTreatmentResults(
    val status: Int,
    val message: String,
    val entries: List<CallTreatmentEntry>
)
