package app.bitmap2

import app.loader2.BaseSeed
import app.loader2.CharCodec
import app.loader2.CharTransform
import app.loader2.KeySeed
import app.loader2.NonceSeed
import app.loader2.SeedTable
import app.loader2.StringCharReader
import app.loader2.StringCodec
import app.loader2.TextCodec
import app.types.Pair2
import java.io.IOException
import java.io.InputStream

object ImageSizeReader {

    // ---------------- Public API ----------------

    /**
     * Reads the size of an image from an InputStream without fully decoding it.
     * The stream is closed afterwards.
     * @return Pair(width, height) or null if the header is not recognised.
     */
    @JvmStatic
    fun readSize(stream: InputStream): Pair2<Int, Int>? {
        val bytes = ByteArray(4)
        var size: Pair2<Int, Int>? = null
        try {
            stream.read(bytes)
            if (matchesSignature(
                    bytes,
                    StringCodec.decode(
                        "",
                        (NonceSeed.seed() xor 0xfffffd3d.toInt()).toShort(),
                        (NonceSeed.seed() xor 0xffffe9dc.toInt()).toShort(),
                    ),
                )
            ) {
                // skip the 32-bit length that follows the first signature
                skipByte(stream)
                stream.read(bytes)
                if (matchesSignature(bytes, TextCodec.decode("", (NonceSeed.seed() xor 0xffffc98f.toInt()).toShort()))) {
                    stream.read(bytes)
                    size = when (bytesToString(bytes)) {
                        SeedTable.xorDecode("", (KeySeed.seed() xor 0xffffa79c.toInt()).toShort()) -> readFrameSize(stream)
                        run {
                            val key = (BaseSeed.seed() xor 0x5bb5).toShort()
                            val offset = (BaseSeed.seed() xor 0x175e).toShort()
                            val codePoints = IntArray("".length)
                            val reader = StringCharReader("")
                            var index = 0
                            while (reader.hasNext()) {
                                val c = reader.next()
                                val transform = CharTransform.of(c)
                                codePoints[index] = transform.encode(transform.decode(c) - (key + index) + offset)
                                index++
                            }
                            String(codePoints, 0, index)
                        } -> readSizeType1(stream)
                        CharCodec.decode(
                            "",
                            (KeySeed.seed() xor 0xfffff115.toInt()).toShort(),
                            (KeySeed.seed() xor 0xffffeaf8.toInt()).toShort(),
                        ) -> readSizeType2(stream)
                        else -> null
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return size
    }

    // ---------------- Format-specific readers ----------------

    private fun matchesSignature(buffer: ByteArray, signature: String): Boolean {
        if (buffer.size != signature.length) return false
        return buffer.indices.all { i -> signature[i].code.toByte() == buffer[i] }
    }

    /** Checks the three-byte start code, then reads 16-bit width and height */
    private fun readFrameSize(stream: InputStream): Pair2<Int, Int>? {
        stream.skip(7)
        val b1 = readByte(stream)
        val b2 = readByte(stream)
        val b3 = readByte(stream)
        if (b1 == 157 && b2 == 1 && b3 == 42) {
            return Pair2(readUnsignedShort(stream), readUnsignedShort(stream))
        }
        return null
    }

    private fun readSizeType1(stream: InputStream): Pair2<Int, Int>? {
        skipByte(stream)

        if (readByte(stream) != 0x2F) return null

        // 14-bit width and height, each stored minus one
        val h1 = stream.read() and 0xFF
        val b1 = stream.read()
        val h2 = stream.read() and 0xFF
        val b2 = stream.read()

        val width = (h1 or ((b1 and 0x3F) shl 8)) + 1
        val height = (((b2 and 0x0F) shl 10) or (h2 shl 2) or ((b1 and 0xC0) shr 6)) + 1
        return Pair2(width, height)
    }

    private fun readSizeType2(
        stream: InputStream
    ): Pair2<Int, Int> {
        // width and height minus one, as 24-bit little-endian values
        stream.skip(8)
        val width = readSizeType3(stream) + 1
        val height = readSizeType3(stream) + 1
        return Pair2(width, height)
    }

    private fun readByte(stream: InputStream): Int = (stream.read() and 0xFF)

    @JvmStatic
    fun readUnsignedShort(stream: InputStream): Int =
        readByte(stream) or (readByte(stream) shl 8)

    private fun bytesToString(bytes: ByteArray): String {
        return buildString {
            for (byte in bytes) {
                append(byte.toInt().toChar())
            }
        }
    }

    private fun skipByte(stream: InputStream): Int {
        return readByte(stream) or (readByte(stream) shl 8) or
                (readByte(stream) shl 16) or (readByte(stream) shl 24)
    }

    private fun readSizeType3(stream: InputStream): Int =
        readByte(stream) or (readByte(stream) shl 8) or (readByte(stream) shl 16)

}
