package codec2

/** Writes the primitive values the codecs are built from. */
interface DataWriter {
    fun writeDouble(value: Double)
    fun writeShort(value: Short)
    fun writeByte(value: Byte)
    fun writeBoolean(value: Boolean)
    fun writeFloat(value: Float)
    fun writeChar(value: Char)
    fun writeInt(value: Int)
    fun writeLong(value: Long)
    fun writeUTF(value: String)

    fun writeSize(size: Int) = writeInt(size)

    fun writeText(value: String) = writeUTF(value)

    /** An enum value as its ordinal. */
    fun writeEnum(value: Enum<*>) = writeSize(value.ordinal)
}
