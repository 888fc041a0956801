/*
 * Holds a serializable result: a total count, the query text, and a list of CgListEntry items.
 */
package com.talmelix.callfilter

import kotlinx.serialization.Serializable

@Serializable
data class CgListResults(
    val total: Int,
    val query: String,
    val entries: List<CgListEntry>,
)
