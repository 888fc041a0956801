/*
 * Pairs a number string with a treatment string, serializable through kotlinx.serialization.
 */
package com.talmelix.callfilter

import kotlinx.serialization.Serializable

@Serializable
data class CallTreatmentEntry(
    val number: String,
    val treatment: String,
)
