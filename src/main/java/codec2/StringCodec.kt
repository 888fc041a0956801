/*
 * Connects the Codec interface to text reads and writes; encode throws ClassCastException for any
 * value that is not a String.
 */
package codec2

object StringCodec : Codec {
    fun readString(r: DataReader) = r.readText()
    fun writeString(w: DataWriter, value: String) {
        w.writeText(value)
    }

    override fun decode(r: DataReader) = readString(r)

    override fun encode(w: DataWriter, value: Any) {
        writeString(w, value as String)
    }
}
