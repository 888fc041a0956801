package com.talmelix.callfilter

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/// Serializable pair of a name and a JSON object.
@Serializable
data class CeqData (
    val name: String,
    val attributes: JsonObject
)
