/*
 * Writes and reads a bare double, with no type tag in front of it.
 */
package codec2

@Suppress("unused")
object DoubleCodec : Codec {
    fun decodeDouble(reader: DataReader): Double {
        return reader.readDouble()
    }

    fun encodeDouble(writer: DataWriter, value: Double) {
        writer.writeDouble(value)
    }

    override fun decode(reader: DataReader): Any {
        return decodeDouble(reader)
    }

    override fun encode(writer: DataWriter, o: Any?) {
        // Any Number is widened, so Int 3 decodes back as 3.0; null or a non-Number throws.
        encodeDouble(writer, (o as Number?)!!.toDouble())
    }
}
