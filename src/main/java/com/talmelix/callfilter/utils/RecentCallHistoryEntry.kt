/*
 * Holds one recent call record: its timestamp, the phone number and an optional contact name.
 */
package com.talmelix.callfilter.utils

import kotlinx.serialization.Serializable

/**
 * A missing contactName decodes as null because the field has a default.
 */
@Serializable
data class RecentCallHistoryEntry(
    val timestamp: Long,
    val phoneNumber: String,
    val contactName: String? = null
)
