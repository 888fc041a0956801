/*
 * Adapts a java.io.DataInput to DataReader, forwarding each read unchanged except booleans, so it
 * decodes what DataOutputWriter writes to a DataOutput.
 */
package codec2

import java.io.DataInput

internal class DataInputReader(private val input: DataInput) : DataReader {
    override fun readBoolean(): Boolean {
        // Read as a single byte rather than with DataInput.readBoolean; any non-zero byte, not
        // only 1, yields true.
        return input.readByte() != 0.toByte()
    }

    override fun readChar(): Char {
        return input.readChar()
    }

    override fun readInt(): Int {
        return input.readInt()
    }

    override fun readUTF(): String {
        return input.readUTF()
    }

    override fun readLong(): Long {
        return input.readLong()
    }

    override fun readByte(): Byte {
        return input.readByte()
    }

    override fun readShort(): Short {
        return input.readShort()
    }

    override fun readFloat(): Float {
        return input.readFloat()
    }

    override fun readDouble(): Double {
        return input.readDouble()
    }

}
