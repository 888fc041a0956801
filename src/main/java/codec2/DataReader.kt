package codec2

/** Reads the primitive values the codecs are built from. */
interface DataReader {
    fun readBoolean(): Boolean
    fun readChar(): Char
    fun readInt(): Int
    fun readUTF(): String
    fun readLong(): Long
    fun readByte(): Byte
    fun readShort(): Short
    fun readFloat(): Float
    fun readDouble(): Double

    /** A collection size or enum ordinal, as DataWriter.writeSize wrote it. */
    fun readSize(): Int = readInt()

    /** The presence flag written before an optional value. */
    fun readPresent(): Boolean = readBoolean()

    fun readText(): String = readUTF()
}
