/*
 * Encodes a nullable Boolean, Byte, Short, Int, Long, Float, Double, Char or String as a ValueType
 * tag followed by the value. Decoding reads the tag and then calls the matching DataReader read.
 * The tag is resolved by position in ValueType.values(), so reordering that enum changes how
 * stored data decodes.
 */
package codec2

import app.loader2.ReflectionHelper2
import app.loader2.SeedGenerator
import errors.EncodingException

object ObjectCodec : Codec {
    override fun decode(reader: DataReader): Any? {
        // Each value is preceded by the ordinal of its ValueType
        when (ValueType.values()[reader.readInt()]) {
            ValueType.BOOLEAN -> return reader.readBoolean()
            ValueType.BYTE -> return reader.readByte()
            ValueType.SHORT -> return reader.readShort()
            ValueType.INT -> return reader.readInt()
            ValueType.LONG -> return reader.readLong()
            ValueType.FLOAT -> return reader.readFloat()
            ValueType.DOUBLE -> return reader.readDouble()
            ValueType.CHAR -> return reader.readChar()
            ValueType.STRING -> return reader.readUTF()
            // NULL carries no payload, so nothing more is read after the tag.
            ValueType.NULL -> return null
        }
    }

    override fun encode(writer: DataWriter, o: Any?) {
        // Branches match on the runtime type, so a boxed Int takes the INT branch. Each branch
        // writes the tag before the value, which is the order decode reads them in.
        when (o) {
            is Boolean -> {
                writer.writeEnum(ValueType.BOOLEAN)
                writer.writeBoolean(o)
            }
            is Byte -> {
                writer.writeEnum(ValueType.BYTE)
                writer.writeByte(o)
            }
            is Short -> {
                writer.writeEnum(ValueType.SHORT)
                writer.writeShort(o)
            }
            is Int -> {
                writer.writeEnum(ValueType.INT)
                writer.writeInt(o)
            }
            is Long -> {
                writer.writeEnum(ValueType.LONG)
                writer.writeLong(o)
            }
            is Float -> {
                writer.writeEnum(ValueType.FLOAT)
                writer.writeFloat(o)
            }
            is Double -> {
                writer.writeEnum(ValueType.DOUBLE)
                writer.writeDouble(o)
            }
            is Char -> {
                writer.writeEnum(ValueType.CHAR)
                writer.writeChar(o)
            }
            is String -> {
                writer.writeEnum(ValueType.STRING)
                writer.writeUTF(o)
            }
            null -> writer.writeEnum(ValueType.NULL)
            else -> throw EncodingException(
                ReflectionHelper2.decodeString(
                    "",
                    (SeedGenerator.nextInt() xor 0x2771).toShort()
                ) + o::class.java
            )
        }
    }
}
