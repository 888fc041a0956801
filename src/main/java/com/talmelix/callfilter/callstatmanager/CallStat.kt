/*
 * Holds one call's details as a record that ObjectBox stores and kotlinx.serialization encodes
 * without the id.
 */
package com.talmelix.callfilter.callstatmanager

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import kotlinx.serialization.Serializable

/**
 * An id of 0 marks an unsaved object; ObjectBox assigns one on put.
 */
@Serializable
@Entity
data class CallStat(
    @kotlinx.serialization.Transient
    @Id var id: Long = 0,
    val cgtn: String,
    val actionUser: String,
    val timestamp: Long,
    val duration: Long,
    val contact: Boolean,
)
