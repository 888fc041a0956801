/*
 * Stores a named call category with an id and a dateAdded value as an ObjectBox entity that
 * kotlinx serialization can also encode. Equality and hashing both use all three fields, toMap
 * goes through the serializer's JSON form, and toString joins the fields with decoded text
 * segments.
 */
package com.talmelix.callfilter.db

import io.objectbox.annotation.Entity
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import app.loader2._u1abfu863
import app.loader2._u1ad5u867
import app.loader2._u1ad3u867
import app.loader2._u1ac3
import app.loader2._u863
import app.loader2.u866__2
import app.loader2.u865

@Entity
@Serializable
data class CallCategory(
    var id: Long,
    val name: String,
    val dateAdded: Long
) : ObjectBase() {

    /**
     * Two instances are equal only when id, name and dateAdded all match, the same fields hashCode
     * mixes, so equal objects hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallCategory) return false
        return id == other.id && name == other.name && dateAdded == other.dateAdded
    }

    override fun hashCode(): Int {
        // Mixes the fields with multiplier 31 in Int arithmetic, which wraps on overflow; for
        // example, field hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
        return ((id.hashCode() * 31 + name.hashCode()) * 31 + dateAdded.hashCode())
    }

    // Serializes this entity with the default Json instance and exposes it as a map
    override fun toMap(): Map<String, Any?>? {
        // JsonObject is itself a Map<String, JsonElement>, so the values are JsonElements rather
        // than raw Kotlin values.
        return Json.encodeToJsonElement(this).jsonObject
    }

    override fun toString(): String {
        // Builds the text placed before id, using two keys derived by XOR with _u1ad5u867.___18().
        val prefix = _u1abfu863.`_᫚`(
            "",
            (_u1ad5u867.___18() xor 0xffff82fd.toInt()).toShort(),
            (_u1ad5u867.___18() xor 0xffff8c02.toInt()).toShort()
        )

        val nameKey = (u865.___18() xor 0x5feb).toShort()
        val nameCodes = IntArray("".length)
        val nameReader = _u1ad3u867("")
        var nameLength = 0
        // Each code point from the reader is shifted down by twice nameKey plus its index before
        // being turned back into a character.
        while (nameReader.`_᫕__10`()) {
            val code = nameReader.`_᫉__4`()
            val decoder = _u1ac3.`ࡧ`(code)
            nameCodes[nameLength] = decoder.`_᫏__4`(decoder.`_᫝__4`(code) - (nameKey + nameKey + nameLength))
            nameLength++
        }

        val dateKey = (u866__2.___18() xor 0x6017).toShort()
        val dateOffset = (u866__2.___18() xor 0x4292).toShort()
        val dateCodes = IntArray("".length)
        val dateReader = _u1ad3u867("")
        var dateLength = 0
        while (dateReader.`_᫕__10`()) {
            val code = dateReader.`_᫉__4`()
            val decoder = _u1ac3.`ࡧ`(code)
            // Here the shift is added instead: dateKey, dateOffset and the index are summed with
            // the code.
            dateCodes[dateLength] = decoder.`_᫏__4`(dateKey + dateLength + decoder.`_᫝__4`(code) + dateOffset)
            dateLength++
        }

        // The result order is prefix, id, first decoded segment, name, second segment, dateAdded,
        // then a closing segment from _u863.
        return (prefix + id +
                String(nameCodes, 0, nameLength) + name +
                String(dateCodes, 0, dateLength) + dateAdded +
                _u863.`_ᫌ`("", (u866__2.___18() xor 0x49f1).toShort()))
    }
}
