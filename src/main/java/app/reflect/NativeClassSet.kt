/*
 * Loads three related classes by reflection under a shared name prefix and bundles them with the
 * dispatch class kept by ClassSetBase. create decodes each class-name suffix from an encoded
 * literal with its own key, appends it to the prefix, and loads the classes in order with
 * Class.forName, so the first failure skips the rest. On any exception it builds a log message the
 * same way, logs it with the exception, and returns null, so callers must handle a null result.
 */
package app.reflect

import cipher.BaseKey
import cipher.CharCodec
import cipher.CodePointReader
import cipher.DefaultsKey
import cipher.KeyTable
import cipher.NameDecoder
import cipher.PairKeyDecoder
import cipher.SeedKey
import cipher.StringDecoder
import http.call.HttpClient

/**
 * The bridge and view classes are public properties; the dispatch class is handed to ClassSetBase.
 */
class NativeClassSet(dispatchClass: Class<*>, val bridgeClass: Class<*>, val viewClass: Class<*>) : ClassSetBase(dispatchClass) {

    companion object {
        // Loads the three classes under the given name prefix; logs and returns null if any of them is missing.
        fun create(
            runtimeClassName: String = PairKeyDecoder.decode(
                "",
                (DefaultsKey.key() xor 0xffffe723.toInt()).toShort(),
                (DefaultsKey.key() xor 0xffffa240.toInt()).toShort()
            )
        ): SslSocketAdapter? {
            // The default prefix is computed before this try runs, so an exception while decoding
            // it is not caught below.
            try {
                // Decode the suffix of the first class name
                val dispatchKey = (SeedKey.key() xor 0x5ded).toShort()
                // Sized by the literal's char count, which is never less than its code-point
                // count; dispatchLength records how many slots are actually filled.
                val dispatchCodes = IntArray("".length)
                val dispatchReader = CodePointReader("")
                var dispatchLength = 0
                while (dispatchReader.hasNext()) {
                    val point = dispatchReader.next()
                    val codec = CharCodec.of(point)
                    // Each code point is decoded, lowered by twice the key plus its index, then
                    // re-encoded; with key 10 and index 3 the value drops by 23.
                    dispatchCodes[dispatchLength] =
                        codec.encode(codec.decode(point) - (dispatchKey + dispatchKey + dispatchLength))
                    dispatchLength++
                }
                // Only the filled part of the array is turned into the suffix.
                val dispatchClass =
                    Class.forName(runtimeClassName + String(dispatchCodes, 0, dispatchLength))
                // The bridge suffix uses StringDecoder with its own key and is loaded only after
                // the dispatch class resolved.
                val bridgeClass = Class.forName(
                    runtimeClassName + StringDecoder.decode(
                        "",
                        (BaseKey.key() xor 0x31c7).toShort()
                    )
                )
                // The view suffix uses NameDecoder and is loaded last.
                val viewClass = Class.forName(
                    runtimeClassName + NameDecoder.decode(
                        "",
                        (BaseKey.key() xor 0x699b).toShort()
                    )
                )
                return NativeClassSet(dispatchClass, bridgeClass, viewClass)
            } catch (e: Exception) {
                // Decode the log message
                val messageKey = (BaseKey.key() xor 0x3f46).toShort()
                val messageCodes = IntArray("".length)
                val messageReader = CodePointReader("")
                var messageLength = 0
                while (messageReader.hasNext()) {
                    val point = messageReader.next()
                    val codec = CharCodec.of(point)
                    val code = codec.decode(point)
                    // The decoded value is raised by a KeyTable entry XORed with twice the key
                    // plus the index; the entry cycles, so index KEYS.size reuses KEYS[0].
                    messageCodes[messageLength] = codec.encode(
                        (KeyTable.KEYS[messageLength % KeyTable.KEYS.size] xor (messageKey + messageKey + messageLength)) + code
                    )
                    messageLength++
                }
                // Logged under HttpClient's class name at level 5, with the caught exception
                // attached.
                Component.instance.log(
                    HttpClient::class.java.name,
                    5,
                    String(messageCodes, 0, messageLength),
                    e
                )
                return null
            }
        }
    }
}
