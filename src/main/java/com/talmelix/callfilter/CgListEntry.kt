/*
 * Holds one string key and value pair that kotlinx.serialization can encode and decode.
 */
package com.talmelix.callfilter

import kotlinx.serialization.Serializable

/**
 * The generated serializer uses the property names key and value as field names.
 */
@Serializable
data class CgListEntry(val key: String, val value: String)
