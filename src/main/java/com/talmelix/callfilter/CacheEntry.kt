/*
 * Holds a mutable code, timestamp and label as one record.
 */
package com.talmelix.callfilter

/**
 * Equality and hashCode cover all three vars, so changing any field changes both.
 */
data class CacheEntry(var code: Int, var timestamp: Long, var label: String)
