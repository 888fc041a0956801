/*
 * ObjectBox entity, also serializable with kotlinx, holding a prefix string and a dateAdded value,
 * exposed through PrefixProvider and as a string-keyed map.
 */
package com.talmelix.callfilter.db

import app.callprofile.store.PrefixProvider
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.encodeToJsonElement

@Entity
@Serializable
data class NsbPrefix(
    @Id
    var id: Long,
    override val prefix: String,
    val dateAdded: Long
) : ObjectBase(), PrefixProvider {
    // Map view built from this entity's JSON form
    override fun toMap(): Map<String, Any> {
        // Values stay JsonElement wrappers, so prefix comes out as a JsonPrimitive rather than a
        // plain String.
        return (Json.encodeToJsonElement(this) as JsonObject).toMap()
    }

}
