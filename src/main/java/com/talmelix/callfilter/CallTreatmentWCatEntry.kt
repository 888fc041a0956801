/*
 * Bundles a CriteriaWCat value with a treatment string as one kotlinx-serializable record.
 */
package com.talmelix.callfilter

import kotlinx.serialization.Serializable

/**
 * Serialization compiles only if CriteriaWCat is itself serializable.
 */
@Serializable
data class CallTreatmentWCatEntry(val criteria: CriteriaWCat, val treatment : String)
