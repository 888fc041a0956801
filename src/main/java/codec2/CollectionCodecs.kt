/*
 * Encodes maps and sets as a size followed by their elements through codecs the caller supplies,
 * nullable strings as a flag then text, and enums as ordinals. Each read method must consume
 * fields in the same order as its write method, which for maps is key then value for each entry.
 */
package codec2

object CollectionCodecs {
    fun readStringMap(r: DataReader): Map<Any?, Any?> = readMap(r, StringCodec, ObjectCodec)

    fun readMap(r: DataReader, decodeKey: ValueDecoder, decodeValue: ValueDecoder): MutableMap<Any?, Any?> {
        val size = r.readSize()
        if (size == 0) {
            return mutableMapOf()
        }
        val map = mutableMapOf<Any?, Any?>()
        repeat(size) {
            // If two decoded keys are equal, the later value replaces the earlier one, so the map
            // can end up smaller than the size that was read.
            map[decodeKey.decode(r)] = decodeValue.decode(r)
        }
        return map
    }

    // A presence flag comes first; the text follows only when the flag is set.
    fun readNullableString(r: DataReader) = if (r.readPresent()) r.readText() else null

    fun readSet(r: DataReader, decodeValue: ValueDecoder): MutableSet<Any?> {
        val size = r.readSize()
        if (size == 0) {
            return mutableSetOf()
        }
        val set = mutableSetOf<Any?>()
        repeat(size) {
            // Equal decoded values collapse, so reading three encodings of "a" yields a set with
            // one element.
            set.add(decodeValue.decode(r))
        }
        return set
    }

    fun writeEnum(w: DataWriter, value: Enum<*>) {
        // Only the ordinal is stored, so reordering the enum's constants changes what stored
        // values decode to.
        w.writeSize(value.ordinal)
    }

    fun writeStringMap(w: DataWriter, map: Map<Any?, Any?>) = writeMap(w, map, StringCodec, ObjectCodec)

    fun writeMap(w: DataWriter, map: Map<Any?, Any?>, encodeKey: ValueEncoder, encodeValue: ValueEncoder) {
        w.writeSize(map.size)
        map.forEach { (key, value) ->
            encodeKey.encode(w, key)
            encodeValue.encode(w, value)
        }
    }

    fun writeNullableString(w: DataWriter, v: String?) {
        w.writeBoolean(v != null)
        if (v != null) {
            w.writeText(v)
        }
    }

    fun writeSet(w: DataWriter, set: Set<Any?>, encodeValue: ValueEncoder) {
        w.writeSize(set.size)
        set.forEach { value ->
            encodeValue.encode(w, value)
        }
    }
}
