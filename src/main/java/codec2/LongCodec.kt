/*
 * Encodes any Number as a long, so 2.9 is written as 2, and decode reads the value back as a Long.
 */
package codec2

object LongCodec : Codec {
    fun readLong(r: DataReader) = r.readLong()
    fun writeLong(w: DataWriter, value: Long) {
        w.writeLong(value)
    }

    override fun decode(r: DataReader) = readLong(r)

    override fun encode(w: DataWriter, value: Any) {
        writeLong(w, (value as Number).toLong())
    }
}
