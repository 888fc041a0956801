/*
 * Turns a response body into an object of a target class by decoding it as JSON. An empty body is
 * replaced by a text built at run time before decoding.
 */
package app.http

import serialization.JsonSerializer
import app.loader2._u1ac3
import app.loader2._u1ad3u867
import app.loader2.u865

class TypedDecoder(private val type: Class<*>): Decoder2 {

    override fun read(response: Response): Any? {
        val value = response.body.run {
            // An empty body is never decoded directly. A substitute text is decoded instead.
            if (isEmpty()) {
                val key = (u865.___18() xor 0x163).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var index = 0
                while (reader.`_᫕__10`()) {
                    val codePoint = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(codePoint)
                    // Each code point is shifted by twice the key plus its position, so the index
                    // makes the output depend on position.
                    codes[index] = glyph.`_᫏__4`(key + key + index + glyph.`_᫝__4`(codePoint))
                    index++
                }
                String(codes, 0, index)
            } else String(this, Charsets.UTF_8)
        }
        // The target class given at construction decides which type the JSON decoder produces.
        return JsonSerializer.instance.decode(value,type)
    }
}
