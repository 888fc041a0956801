/*
 * Serializable record with a required token, enabled flag and CG value, plus optional fields
 * defaulting to null.
 */
package com.talmelix.callfilter

import kotlinx.serialization.Serializable

/**
 * When decoding, token, enabled and config must be present; the other fields become null if
 * absent.
 */
@Serializable
data class CgPushData(
    val token: String,
    val label: String? = null,
    val detail: String? = null,
    val extra: String? = null,
    val note: String? = null,
    val count: Int? = null,
    val enabled: Boolean,
    val config: CG,
    val extraInfo: String? = null,
)
