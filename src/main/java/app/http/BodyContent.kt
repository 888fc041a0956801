package app.http

import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.DualKeyDecoder
import app.loader2.MersenneRandom
import app.loader2.PortProbe
import app.loader2.RandomSource3
import app.loader2.StringCharReader
import java.io.OutputStream
import java.util.Base64

internal class BodyContent(
    private val data: ByteArray,
    private val text: String
) : HttpBody {
    override fun writeTo(stream: OutputStream) {
        stream.write(data)
    }

    override fun getContentType(): String = text

    override fun asString(): String {
        if (data.size > 5000) return PortProbe.decodeString("", (RandomSource3.secureInt() xor 0x7F23).toShort())
        return try {
            val ct = getContentType()
            val textPrefix = DualKeyDecoder.decode(
                "",
                (RandomSource3.secureInt() xor 0x478F).toShort(),
                (RandomSource3.secureInt() xor 0x324E).toShort()
            )
            if (ct.startsWith(textPrefix)) {
                String(data, Charsets.UTF_8)
            } else {
                buildString {
                    append(CipherTable.decodeOffset("", (MersenneRandom.nextRandomInt() xor 0x6DBB).toShort()))
                    append(Base64.getEncoder().encodeToString(data))
                }
            }
        } catch (e: Exception) {
            val k = (MersenneRandom.nextRandomInt() xor 0x79A9).toShort().toInt()
            val m = (MersenneRandom.nextRandomInt() xor 0x0981).toShort().toInt()
            // Decodes the error prefix one code point at a time
            val codes = IntArray("".length)
            val reader = StringCharReader("")
            var count = 0
            while (reader.hasNext()) {
                val code = reader.nextCode()
                val transform = CharTransform.of(code)
                codes[count] = transform.fromValue(((count * m) xor k) + transform.toValue(code))
                count++
            }
            buildString {
                append(String(codes, 0, count))
                append(e.message)
            }
        }
    }
}
