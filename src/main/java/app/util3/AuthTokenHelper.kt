/*
 * Checks whether a token has expired. splitParts splits the token with a pattern rebuilt at run
 * time, turns its first two parts into text through a static method found by reflection in unwrap,
 * and logs both parts. isExpired then parses the second part as an AuthPayload and compares its
 * time with the clock. Every pattern, log tag, message and reflected name is rebuilt from seed
 * values by decode or the loader2 decoders. The shared json instance is used only by isExpired.
 */
package app.util3

import app.loader2.CharTransform
import app.loader2.ClassNameDecoder
import app.loader2.ErrorDecoder
import app.loader2.HeaderSeed
import app.loader2.MessageSeed
import app.loader2.NameSeed
import app.loader2.PatternSeed
import app.loader2.PayloadLabelDecoder
import app.loader2.SeparatorDecoder
import app.loader2.StringCharReader
import app.loader2.SuffixDecoder
import app.loader2.TagDecoder
import app.loader2.TagSeed
import app.loader2.TextDecoder
import app.loader2.TextSeed
import app.loader2.TypeSeed
import app.log3.AppLogger
import com.talmelix.callfilter.utils.AuthPayload
import java.lang.reflect.InvocationTargetException
import java.nio.charset.Charset
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

object AuthTokenHelper {

    /**
     * Public and mutable, so any caller can replace the parser; ignoreUnknownKeys lets payloads
     * carry fields that AuthPayload does not declare.
     */
    @JvmField
    var json: Json = Json { ignoreUnknownKeys = true }

    // Rebuilds obfuscated text character by character; the shift gets the index and the raw code.
    private inline fun decode(text: String, shift: (Int, Int) -> Int): String {
        // Sized to the input length. index ends at the number of characters the reader produced,
        // and only that many codes become the result.
        val codes = IntArray(text.length)
        val reader = StringCharReader(text)
        var index = 0
        while (reader.hasNext()) {
            val ch = reader.next()
            val transform = CharTransform.of(ch)
            // Example: with the shift code - (s + s + index), s = 3, index 2 and raw code 100 give
            // 92 before fromCode.
            codes[index] = transform.fromCode(shift(index, transform.toCode(ch)))
            index++
        }
        return String(codes, 0, index)
    }

    // Splits the token, decodes its first two parts and returns them; empty on any failure.
    fun splitParts(token: String): Array<String> {
        val tag = TagDecoder.decode(
            "",
            (TagSeed.value() xor 0xffff8fb4.toInt()).toShort(),
            (TagSeed.value() xor 0xffffe6a9.toInt()).toShort()
        )
        // toShort keeps only the low 16 bits of the xor result.
        val patternSeed = (PatternSeed.value() xor 0x5bb7).toShort()
        val pattern = decode("") { index, code -> code - (patternSeed + patternSeed + index) }
        try {
            // A limit of 0 splits at every match, and trailing empty pieces are dropped. With
            // fewer than two pieces, parts[1] throws and the catch returns an empty array.
            val parts = Regex(pattern).split(token, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            val header = unwrap(parts[0])
            val payload = unwrap(parts[1])
            val headerSeedA = (HeaderSeed.value() xor 0x6deb).toShort()
            val headerSeedB = (HeaderSeed.value() xor 0x2836).toShort()
            AppLogger.info(tag, decode("") { index, code -> headerSeedA + index + code + headerSeedB } + header)
            AppLogger.info(tag, PayloadLabelDecoder.decode("", (MessageSeed.value() xor 0x3c67).toShort()) + payload)
            return arrayOf(header, payload)
        } catch (e: Exception) {
            AppLogger.error(
                tag,
                ErrorDecoder.decode(
                    "",
                    (PatternSeed.value() xor 0xce6).toShort(),
                    (PatternSeed.value() xor 0x608e).toShort()
                ) + e.message
            )
            // Callers detect failure by size alone; isExpired checks for exactly two parts.
            return emptyArray()
        }
    }

    fun isExpired(token: String): Boolean {
        val parts = splitParts(token)
        var expired = false
        if (parts.size == 2) {
            // This call sits outside any try, so a payload that does not parse throws out of
            // isExpired.
            val payload = json.decodeFromString<AuthPayload>(parts[1])
            val now = System.currentTimeMillis()
            // Example: issuedAt 5 gives 5000. A now of 4999 stays unexpired, while 5000 or later
            // counts as expired.
            val expiry = payload.issuedAt * 1000
            if (now >= expiry) {
                expired = true
            }
            val message = TextDecoder.decode("", (TextSeed.value() xor 0xe1c).toShort()) + now +
                SeparatorDecoder.decode("", (NameSeed.value() xor 0x122).toShort()) + expiry +
                SuffixDecoder.decode(
                    "",
                    (MessageSeed.value() xor 0x34).toShort(),
                    (MessageSeed.value() xor 0x1535).toShort()
                ) + expired
            val tagSeed = (MessageSeed.value() xor 0x46da).toShort()
            AppLogger.info(decode("") { index, code -> tagSeed + index + code }, message)
        }
        // Returns false both when the token is unexpired and when splitParts failed.
        return expired
    }

    // Resolves a static (String, int) decoder by reflection and turns its bytes into text.
    private fun unwrap(part: String): String {
        val decoderClass = Class.forName(ClassNameDecoder.decode("", (TagSeed.value() xor 0xffffd231.toInt()).toShort()))
        val paramTypes = arrayOfNulls<Class<*>>(2)
        val typeSeedA = (TypeSeed.value() xor 0xfffff59f.toInt()).toShort()
        val typeSeedB = (TypeSeed.value() xor 0xffff9cc8.toInt()).toShort()
        paramTypes[0] = Class.forName(decode("") { index, code -> typeSeedA + index + code - typeSeedB })
        paramTypes[1] = Int::class.javaPrimitiveType
        // The part and the int 8 match the (String, int) parameter types built above.
        val args = arrayOf<Any?>(part, 8)
        val nameSeed = (NameSeed.value() xor 0x4378).toShort()
        val method = decoderClass.getDeclaredMethod(
            decode("") { index, code -> nameSeed + nameSeed + index + code },
            *paramTypes
        )
        val result = try {
            method.isAccessible = true
            // The null receiver means the reflected method must be static, or invoke fails.
            method.invoke(null, *args)
        } catch (e: InvocationTargetException) {
            // Rethrows the decoder's own exception instead of the reflection wrapper, so callers
            // see the original failure.
            throw e.cause!!
        }
        // The cast throws if the method returns anything other than a ByteArray.
        val bytes = result as ByteArray
        val charset = Charset.forName(TextDecoder.decodeCharsetName("", (TextSeed.value() xor 0xf91).toShort()))
        return String(bytes, charset)
    }
}
