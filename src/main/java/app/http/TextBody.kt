/*
 * Sends an arbitrary object as an HTTP body by encoding it as JSON. The content type string is
 * rebuilt from code points on every read.
 */
package app.http

import serialization.JsonSerializer
import app.loader2._u1ac3
import app.loader2._u1ad3u867
import app.loader2._u1ad9u867
import java.io.OutputStream

class TextBody(private val content: Any) : HttpBody {
    override fun writeTo(stream: OutputStream) {
        // The JSON text is written as UTF-8 bytes, with no length prefix or terminator.
        val json = JsonSerializer.instance.encode(content)
        stream.write(json.toByteArray(Charsets.UTF_8))
    }

    override val contentType: String
        get() {
            // The key comes from a runtime call, so the resulting text is only known when this
            // getter runs.
            val key = (_u1ad9u867.___18() xor 0xffffe040.toInt()).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var index = 0
            while (reader.`_᫕__10`()) {
                val codePoint = reader.`_᫉__4`()
                val glyph = _u1ac3.`ࡧ`(codePoint)
                // Each output code point is the input's mapped value minus the key XORed with its
                // position, so equal characters at different positions give different results.
                codes[index] = glyph.`_᫏__4`(glyph.`_᫝__4`(codePoint) - (key.toInt() xor index))
                index++
            }
            return String(codes, 0, index)
        }
}
