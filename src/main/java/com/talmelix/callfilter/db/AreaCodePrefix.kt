/*
 * Stores a phone-number prefix and the time it was added as an ObjectBox entity, and builds its
 * map form from its kotlinx JSON encoding.
 */
package com.talmelix.callfilter.db

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import app.callprofile.store.PrefixProvider
import util.toMap

/**
 * Both annotations read the same constructor fields, so any field added here is both stored and
 * included in toMap's output.
 */
@Entity
@Serializable
data class AreaCodePrefix(
    @Id
    var id: Long,
    override val prefix: String,
    override val dateAdded: Long
) : ObjectBase(), PrefixProvider {

    // Serializes this entity to JSON and returns it as a map.
    override fun toMap(): Map<String, Any?> = Json.encodeToJsonElement(this).toMap()
}
