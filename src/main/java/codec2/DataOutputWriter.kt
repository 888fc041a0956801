/*
 * Adapts a java.io.DataOutput to DataWriter, widening byte, short and char to the Int that
 * DataOutput takes.
 */
package codec2

import java.io.DataOutput

internal class DataOutputWriter(private val output: DataOutput) : DataWriter {

    override fun writeDouble(value: Double) {
        output.writeDouble(value)
    }

    override fun writeShort(value: Short) {
        // Only the low 16 bits are written, so short -1 becomes Int -1 and is written as the bytes
        // FF FF.
        output.writeShort(value.toInt())
    }

    override fun writeByte(value: Byte) {
        output.writeByte(value.toInt())
    }

    override fun writeBoolean(value: Boolean) {
        // Written as one byte, 1 or 0, which is the byte DataInputReader.readBoolean reads back.
        output.writeByte(if (value) 1 else 0)
    }

    override fun writeFloat(value: Float) {
        output.writeFloat(value)
    }

    override fun writeChar(value: Char) {
        output.writeChar(value.code)
    }

    override fun writeInt(value: Int) {
        output.writeInt(value)
    }

    override fun writeLong(value: Long) {
        output.writeLong(value)
    }

    override fun writeUTF(value: String) {
        output.writeUTF(value)
    }

}
