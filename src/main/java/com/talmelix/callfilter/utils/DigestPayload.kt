/*
 * Serializable record holding four string fields alongside a raw JSON array of entries.
 */
package com.talmelix.callfilter.utils

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

/**
 * kotlinx.serialization generates this class's serializer; entries stay as untyped JSON elements.
 */
@Serializable
data class DigestPayload(
    val version: String,
    val nonce: String,
    val salt: String,
    val digest: String,
    val entries: JsonArray,
)
