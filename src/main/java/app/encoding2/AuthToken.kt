/*
 * Converts an AuthToken to and from a two-element structure, an int at index 0 and a string at
 * index 1, through the serializer named in its annotation. Decoding reads the elements either in
 * fixed order or by index, records which ones arrived in a bit mask, and rejects input lacking
 * either; encoding writes both in index order.
 */
package app.encoding2

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = AuthTokenSerializer::class)
data class AuthToken(
	val code: Int,
	val token: String
)

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object AuthTokenSerializer : GeneratedSerializer<AuthToken> {

	override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("", this, 2).apply {
		// The false argument marks each element as required rather than optional.
		addElement("", false)
		addElement("", false)
	}

	override fun deserialize(decoder: Decoder): AuthToken {
		val dec = decoder.beginStructure(descriptor)
		var code = 0
		var token: String? = null
		// Bit 1 records code and bit 2 records token, so 3 means both were read.
		var seen = 0
		if (dec.decodeSequentially()) {
			code = dec.decodeIntElement(descriptor, 0)
			token = dec.decodeStringElement(descriptor, 1)
			seen = 3
		} else {
			while (true) {
				// If only the token arrives, seen ends as 2, and the check below throws.
				when (val index = dec.decodeElementIndex(descriptor)) {
					 0 -> {
						 code = dec.decodeIntElement(descriptor, 0)
						 seen = seen or 1
					 }
					 1 -> {
						 token = dec.decodeStringElement(descriptor, 1)
						 seen = seen or 2
					 }
					 CompositeDecoder.DECODE_DONE -> break
					 else -> throw UnknownFieldException(index)
				}
			}
		}
		dec.endStructure(descriptor)
		// Both elements are required
		if ((seen and 3) != 3) {
			throwMissingFieldException(seen, 3, descriptor)
		}
		// The assertion cannot fail here, because bit 2 is set only after token is assigned.
		return AuthToken(code,  token!!)
	}

	override fun serialize(encoder: Encoder, value: AuthToken) {
		val enc = encoder.beginStructure(descriptor)
		enc.encodeIntElement(descriptor, 0, value.code)
		enc.encodeStringElement(descriptor, 1, value.token)
		enc.endStructure(descriptor)
	}

	/**
	 * This order must match the element indices.
	 */
	override fun childSerializers()
		: Array<KSerializer<*>> = arrayOf(Int.serializer(), String .serializer())
}
