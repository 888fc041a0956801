/*
 * Turns JSON text into an instance of a given class and turns objects back into JSON text, using
 * one shared serializer. Any exception raised while decoding or encoding is rethrown wrapped in
 * JsonException.
 */
package serialization

import A6.b_2
import A6.d_2
import A6.e_2
import org.json.JSONObject

object JsonSerializer {
    /**
     * Built on first use and then reused by every decode and encode call; Kotlin's default lazy
     * mode synchronizes that first build across threads.
     */
    private val serializerLazy = lazy {
        e_2()
            .c(b_2.s)
            .b()
    }

    private fun serializer(): d_2 = serializerLazy.value

    fun <T : Any> decode(json: String, clazz: Class<out T>): T {
        try {
            // Blank input is replaced by a fixed fallback document
            val effectiveJson = if (x8.q_2.g0(json)) xa._u1ad8u863.`_᫔`("", (xa._u1ad9u867.`___18`() xor 0xffffce7a.toInt()).toShort()) else json
            return serializer().j(effectiveJson, clazz)
        } catch (e: Exception) {
            throw apptentive.com.android.serialization.json.JsonException(e)
        }
    }

    fun encode(o: Any): String {
        try {
            return serializer().r(o) as String
        } catch (e: Exception) {
            throw apptentive.com.android.serialization.json.JsonException(e)
        }
    }

    /**
     * Goes through encode, so a serializer failure surfaces as JsonException before JSONObject
     * parses the resulting text.
     */
    fun toJsonObject(o: Any): JSONObject {
        return JSONObject(encode(o))
    }
}
