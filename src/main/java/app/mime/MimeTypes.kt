/*
 * Resolves a MIME type from a path's file extension, checking MimeOverrides first and then a
 * two-entry map built once in the object's initializer. extensionOf takes the text after the dot
 * that TextBase.indexOfChar finds, and getMimeType lower-cases it with Locale.US before both
 * lookups. isRecognized separately tests the path against one decoded text through
 * TextBase.matchesText. The map's keys and values are decoded during initialization, so each later
 * lookup is a plain map read.
 */
package app.mime

import app.collections.MapBuilder
import app.encoding3.TextBase
import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.LongMixer
import app.loader2.LongStore
import app.loader2.MersenneRandom
import app.loader2.PortProbe
import app.loader2.ReflectionUtils
import app.loader2.SeedGenerator
import app.loader2.StringCharReader
import app.types.PairFactory
import java.util.Locale
import kotlin.experimental.xor

object MimeTypes {
    /**
     * Returns null when no dot is found or the dot is the last character, so "file." gives no
     * extension rather than an empty one.
     */
    private fun extensionOf(path: String): String? {
        val dot = TextBase.indexOfChar(path, '.', 0, false, 6, null)
        if (dot < 0 || dot == path.length - 1) {
            return null
        }
        return path.substring(dot + 1)
    }

    @JvmField
    val mimeTypes: Map<String?, String?>

    init {
        val firstKeyCode = MersenneRandom.nextRandomInt().toShort().xor(0x1a90.toShort())
        val keyCodes = IntArray("".length)
        val keyReader = StringCharReader("")
        var keyIndex = 0
        while (keyReader.hasNext()) {
            val code = keyReader.nextCode()
            val transform = CharTransform.forCode(code)
            // Each key character is shifted down by firstKeyCode plus its position.
            keyCodes[keyIndex] = transform.fromValue(transform.toValue(code) - (firstKeyCode + keyIndex))
            keyIndex++
        }
        val firstKey = String(keyCodes, 0, keyIndex)
        val firstValueCode = LongMixer.getIntValue().toShort().xor(0xffffd40d.toInt().toShort())
        val valueCodes = IntArray("".length)
        val valueReader = StringCharReader("")
        var valueIndex = 0
        while (valueReader.hasNext()) {
            val code = valueReader.nextCode()
            val transform = CharTransform.forCode(code)
            val value = transform.toValue(code)
            valueCodes[valueIndex] = transform.fromValue((CipherTable.table[valueIndex % CipherTable.table.size] xor firstValueCode + firstValueCode + valueIndex) + value)
            valueIndex++
        }
        // MapBuilder.build receives two pairs, and the second pair's key and value are decoded
        // inline from their own key sources.
        mimeTypes = MapBuilder.build(PairFactory.create(firstKey, String(valueCodes, 0, valueIndex)), PairFactory.create(PortProbe.decodeWithKey("", SeedGenerator.nextInt().toShort().xor(0x141d.toShort()), SeedGenerator.nextInt().toShort().xor(0x7952.toShort())), ReflectionUtils.decode("", LongStore.getCachedInt().toShort().xor(0xffffa642.toInt().toShort()))))
    }

    @JvmStatic
    fun getMimeType(path: String): String? {
        // A null extension returns null right away through the elvis; Locale.US keeps lower-casing
        // independent of the default locale, so an uppercase extension still finds its entry.
        val lowerCase: String = (extensionOf(path) ?: return null).lowercase(Locale.US)
        // An override entry wins over mimeTypes even when both hold the extension.
        val builtIn = MimeOverrides.lookup(lowerCase)
        if (builtIn != null) {
            return builtIn
        }
        return mimeTypes[lowerCase]
    }

    @JvmStatic
    fun isRecognized(path: String?): Boolean {
        // A null path returns false without calling matchesText.
        return path != null && TextBase.matchesText(path, CipherTable.decodeOffset("", LongStore.getCachedInt().toShort().xor(0xfffffc34.toInt().toShort())), false, 2, null)
    }
}
