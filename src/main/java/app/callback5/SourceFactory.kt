/*
 * Builds request bodies and input streams from streams, strings and string locations. fromStream
 * wraps an InputStream in StreamSource, which reads it only when writeTo runs, and fromString
 * gzips text into a byte body. openStream tries three routes in a fixed order: a scheme-prefix
 * match downloads through downloadToTempFile, a string-prefix match decodes an inline payload by
 * reflection, and anything else goes to a ContentResolver found by reflection. lookup maps three
 * computed strings to an empty body. The object holds no mutable state, so its methods can be
 * called in any order.
 */
package app.callback5

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.net.URL
import java.nio.channels.Channels
import java.util.zip.GZIPOutputStream

import okhttp3.MediaType
import http.call.RequestBody

import okio.BufferedSink
import okio.ByteString
import app.files2.Source

import app.files2.c_2

import app.loader2._u1abfu863
import app.loader2._u1ac3
import app.loader2._u1ac5u863
import app.loader2._u1ad3__2
import app.loader2._u1ad3u867
import app.loader2._u1ad4u863
import app.loader2._u1ad4u870
import app.loader2._u1ad5u867
import app.loader2._u1ad8u863
import app.loader2._u1ad9u867
import app.loader2._u863
import app.loader2.u861u863
import app.loader2.u862_
import app.loader2.u865
import app.loader2.u866__2
import app.loader2.u870u867

import y1.Logger

object SourceFactory {

    // Swallows checked failures on close; runtime exceptions still propagate.
    private fun closeSilently(source: Source) {
        try {
            source.close()
        } catch (e: RuntimeException) {
            // Listed before the Exception clause so that the broader clause below catches only
            // checked failures.
            throw e
        } catch (ignore: Exception) {
        }
    }

    @JvmStatic
    fun fromStream(mediaType: MediaType?, stream: InputStream): RequestBody {
        // Nothing is read here; the stream is consumed later, when writeTo is called.
        return StreamSource(mediaType, stream)
    }

    @JvmStatic
    fun fromString(mediaType: MediaType?, s: String): RequestBody? {
        // The whole string is compressed in memory, and the body bytes are the gzip output, not
        // the UTF-8 text. An IOException makes the method return null instead of throwing.
        val out = ByteArrayOutputStream()
        try {
            val gz = GZIPOutputStream(out)
            gz.write(s.toByteArray(Charsets.UTF_8))
            // close must come before toByteArray because close writes the gzip trailer; reading
            // out earlier would give truncated bytes.
            gz.close()
            return RequestBody.create(mediaType, out.toByteArray())
        } catch (e: IOException) {
            return null
        }
    }

    /**
     * Compares case-insensitively against a string built by u861u863.___21 from two keys derived
     * from u866__2.___18(); a null argument gives false.
     */
    @JvmStatic
    fun isTrusted(s: String?): Boolean = u861u863.___21(
        "",
        (u866__2.___18() xor 0x1ab8).toShort(),
        (u866__2.___18() xor 0x3230).toShort()
    ).equals(s, ignoreCase = true)

    @JvmStatic
    fun createSession(body: RequestBody, task: ErrorTask): RequestSession = RequestSession(body, task)

    /**
     * Gets a Context from the given one by reflection, then a File directory from that Context,
     * creates a temp file there, copies the URL content into it and returns a FileInputStream over
     * the copy.
     */
    private fun downloadToTempFile(context: Context, uri: Uri): InputStream {
        val contextClass = Class.forName(
            _u1ad4u863.`ࡡ`(
                "",
                (_u1ad3__2.___18() xor 0x5808).toShort(),
                (_u1ad3__2.___18() xor 0x15cf).toShort()
            )
        )
        val contextMethod = contextClass.getMethod(
            _u1ad8u863.`_᫔`("", (u870u867.___18() xor 0x3425).toShort())
        )
        val contextResult = try {
            contextMethod.isAccessible = true
            contextMethod.invoke(context)
        } catch (invocation: InvocationTargetException) {
            // Rethrows the target's own exception, so openStream's catch logs the real failure and
            // not the reflection wrapper.
            throw invocation.cause!!
        }
        val targetContext = contextResult as Context

        val dirClass = Class.forName(
            u862_.___18("", (_u1ad5u867.___18() xor 0xffffeb00.toInt()).toShort())
        )
        val dirMethod = dirClass.getMethod(
            _u1ac5u863.`_᫁`("", (_u1ad3__2.___18() xor 0x6862).toShort())
        )
        val dirResult = try {
            dirMethod.isAccessible = true
            dirMethod.invoke(targetContext)
        } catch (invocation: InvocationTargetException) {
            throw invocation.cause!!
        }
        val dir = dirResult as File

        val prefix = u861u863.___21(
            "",
            (u870u867.___18() xor 0x7482).toShort(),
            (u870u867.___18() xor 0x1fd).toShort()
        )
        // The suffix is built one character at a time: each code from the reader is shifted
        // through its codec by suffixKey plus the character's index.
        val suffixKey = (_u1ad3__2.___18() xor 0x3b00).toShort()
        val suffixCodes = IntArray("".length)
        val suffixReader = _u1ad3u867("")
        var suffixLength = 0
        while (suffixReader.`_᫕__10`()) {
            val c = suffixReader.`_᫉__4`()
            val codec = _u1ac3.`ࡧ`(c)
            suffixCodes[suffixLength] = codec.`_᫏__4`(suffixKey + suffixLength + codec.`_᫝__4`(c))
            suffixLength++
        }
        // Only the first suffixLength codes are used, so the String holds exactly the characters
        // read.
        val suffix = String(suffixCodes, 0, suffixLength)

        val file = File.createTempFile(prefix, suffix, dir)
        // Deletion waits until process exit, so the file still exists while the returned
        // FileInputStream reads it.
        file.deleteOnExit()
        // The Uri must be in a form java.net.URL accepts; a MalformedURLException reaches
        // openStream's catch and is logged.
        val url = URL(uri.toString())
        return FileOutputStream(file).use { output ->
            url.openStream().use { input ->
                Channels.newChannel(input).use { channel ->
                    output.channel.transferFrom(channel, 0L, Long.MAX_VALUE)
                    // This is a new stream on the file, so closing the output, the URL stream and
                    // the channel on the way out leaves it open for the caller.
                    FileInputStream(file)
                }
            }
        }
    }

    /**
     * Returns null after logging if any step throws an Exception; Errors are not caught.
     */
    @JvmStatic
    fun openStream(context: Context, s: String): InputStream? {
        try {
            val uri = Uri.parse(s)
            val scheme = uri.scheme
            if (scheme != null) {
                // The prefix is decoded by subtracting, from each code, the u862_.___18 entry
                // chosen by index modulo its size, xored with remoteKey plus the index.
                val remoteKey = (_u1ad4u870.___18() xor 0xffffada9.toInt()).toShort()
                val remoteCodes = IntArray("".length)
                val remoteReader = _u1ad3u867("")
                var remoteLength = 0
                while (remoteReader.`_᫕__10`()) {
                    val c = remoteReader.`_᫉__4`()
                    val codec = _u1ac3.`ࡧ`(c)
                    remoteCodes[remoteLength] = codec.`_᫏__4`(
                        codec.`_᫝__4`(c) -
                            (u862_.___18[remoteLength % u862_.___18.size] xor (remoteKey + remoteLength))
                    )
                    remoteLength++
                }
                val remotePrefix = String(remoteCodes, 0, remoteLength)
                // Remote resources are copied to a temporary file first
                if (scheme.startsWith(remotePrefix)) {
                    // Only startsWith is checked, so any scheme that begins with the prefix goes
                    // this way.
                    return downloadToTempFile(context, uri)
                }
            }

            // Same table decoding as the remote prefix, but the xor operand is index times
            // inlineStep plus inlineKey.
            val inlineKey = (_u1ad3__2.___18() xor 0x5451).toShort()
            val inlineStep = (_u1ad3__2.___18() xor 0x700a).toShort()
            val inlineCodes = IntArray("".length)
            val inlineReader = _u1ad3u867("")
            var inlineLength = 0
            while (inlineReader.`_᫕__10`()) {
                val c = inlineReader.`_᫉__4`()
                val codec = _u1ac3.`ࡧ`(c)
                inlineCodes[inlineLength] = codec.`_᫏__4`(
                    codec.`_᫝__4`(c) -
                        (u862_.___18[inlineLength % u862_.___18.size] xor (inlineLength * inlineStep + inlineKey))
                )
                inlineLength++
            }
            val inlinePrefix = String(inlineCodes, 0, inlineLength)
            // Inline content: the payload after the separator is decoded in memory
            if (s.startsWith(inlinePrefix)) {
                val separator = _u1abfu863.`_᫚`(
                    "",
                    (_u1ad9u867.___18() xor 0xffff80e5.toInt()).toShort(),
                    (_u1ad9u867.___18() xor 0xffffced1.toInt()).toShort()
                )
                // The separator is treated as a regex. For "x<sep>y<sep>", the split gives [x, y,
                // ""], the trailing empty piece is dropped, and y is used. With no separator,
                // indexing [1] throws and the outer catch logs it and returns null.
                val payload = Regex(separator).split(s, 0)
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()[1]
                val decoderClass = Class.forName(
                    u862_.`ࡧ`("", (u866__2.___18() xor 0x1d4d).toShort())
                )
                // The decode method is looked up by the exact signature (class named by typeName,
                // int), so that class must accept the String payload passed below.
                val parameterTypes = arrayOfNulls<Class<*>>(2)
                val typeKey = (u866__2.___18() xor 0x689a).toShort()
                val typeOffset = (u866__2.___18() xor 0x32e0).toShort()
                val typeCodes = IntArray("".length)
                val typeReader = _u1ad3u867("")
                var typeLength = 0
                while (typeReader.`_᫕__10`()) {
                    val c = typeReader.`_᫉__4`()
                    val codec = _u1ac3.`ࡧ`(c)
                    // Each type-name code is shifted by typeKey plus the index plus typeOffset.
                    typeCodes[typeLength] = codec.`_᫏__4`(typeKey + typeLength + codec.`_᫝__4`(c) + typeOffset)
                    typeLength++
                }
                val typeName = String(typeCodes, 0, typeLength)
                parameterTypes[0] = Class.forName(typeName)
                parameterTypes[1] = Int::class.javaPrimitiveType
                val arguments = arrayOf<Any>(payload, 0)
                val decodeMethod = decoderClass.getDeclaredMethod(
                    _u863.`_ᫌ`("", (u866__2.___18() xor 0x644d).toShort()),
                    *parameterTypes
                )
                val decoded = try {
                    decodeMethod.isAccessible = true
                    // A null receiver means the method is invoked as a static method.
                    decodeMethod.invoke(null, *arguments)
                } catch (invocation: InvocationTargetException) {
                    throw invocation.cause!!
                }
                // If the result is not a ByteArray, the ClassCastException is caught and logged,
                // and the method returns null.
                return ByteArrayInputStream(decoded as ByteArray)
            }

            // Fallback for everything else: a ContentResolver is obtained from the context by
            // reflection.
            val resolverClass = Class.forName(
                _u1ad4u863.`ࡡ`(
                    "",
                    (_u1ad3__2.___18() xor 0x59ee).toShort(),
                    (_u1ad3__2.___18() xor 0x4472).toShort()
                )
            )
            val resolverMethod = resolverClass.getMethod(
                _u1ad8u863.`_᫔`("", (_u1ad3__2.___18() xor 0x2fc0).toShort())
            )
            val resolver = try {
                resolverMethod.isAccessible = true
                resolverMethod.invoke(context)
            } catch (invocation: InvocationTargetException) {
                throw invocation.cause!!
            }
            // openInputStream itself may return null, which is passed straight through.
            return (resolver as ContentResolver).openInputStream(uri)
        } catch (e: Exception) {
            // The log message is a decoded text shifted by messageKey plus index, followed by the
            // original location string.
            val messageKey = (u865.___18() xor 0x29ce).toShort()
            val messageCodes = IntArray("".length)
            val messageReader = _u1ad3u867("")
            var messageLength = 0
            while (messageReader.`_᫕__10`()) {
                val c = messageReader.`_᫉__4`()
                val codec = _u1ac3.`ࡧ`(c)
                messageCodes[messageLength] = codec.`_᫏__4`(codec.`_᫝__4`(c) - (messageKey + messageLength))
                messageLength++
            }
            val message = String(messageCodes, 0, messageLength) + s
            Logger.logError(
                _u1ac5u863.`_᫁`("", (u870u867.___18() xor 0x2a79).toShort()),
                message,
                e
            )
        }
        return null
    }

    /**
     * Returns a new empty body with no media type when s equals one of three computed strings, and
     * null otherwise.
     */
    @JvmStatic
    fun lookup(s: String): RequestBody? {
        val firstKey = (_u1ad5u867.___18() xor 0xffff9a01.toInt()).toShort()
        val firstOffset = (_u1ad5u867.___18() xor 0xffffda0f.toInt()).toShort()
        val firstCodes = IntArray("".length)
        val firstReader = _u1ad3u867("")
        var firstLength = 0
        while (firstReader.`_᫕__10`()) {
            val c = firstReader.`_᫉__4`()
            val codec = _u1ac3.`ࡧ`(c)
            // Each code has messageKey-style shifting removed: firstKey plus index, then
            // firstOffset.
            firstCodes[firstLength] = codec.`_᫏__4`(codec.`_᫝__4`(c) - (firstKey + firstLength) - firstOffset)
            firstLength++
        }
        val first = String(firstCodes, 0, firstLength)

        val secondKey = (_u1ad5u867.___18() xor 0xffff964c.toInt()).toShort()
        val secondCodes = IntArray("".length)
        val secondReader = _u1ad3u867("")
        var secondLength = 0
        while (secondReader.`_᫕__10`()) {
            val c = secondReader.`_᫉__4`()
            val codec = _u1ac3.`ࡧ`(c)
            // Here secondKey is added twice, together with the index, to each code.
            secondCodes[secondLength] = codec.`_᫏__4`(secondKey + secondKey + secondLength + codec.`_᫝__4`(c))
            secondLength++
        }
        val second = String(secondCodes, 0, secondLength)

        val third = _u1ac5u863.`_᫄`(
            "",
            (_u1ad4u870.___18() xor 0xffffc8f3.toInt()).toShort(),
            (_u1ad4u870.___18() xor 0xffffb574.toInt()).toShort()
        )

        // when compares with equals, so the match is exact and case-sensitive.
        return when (s) {
            first,
            second,
            third -> RequestBody.create(null, ByteString.EMPTY)
            else -> null
        }
    }

    /**
     * A single-use body: writeTo drains the wrapped stream, so a second write finds it already
     * read.
     */
    class StreamSource(private val mediaType: MediaType?, private val stream: InputStream) : RequestBody() {
        override fun contentType(): MediaType? = mediaType

        override fun writeTo(sink: BufferedSink) {
            var source: Source? = null
            try {
                // The Source wraps the stream, and writeAll copies until it is exhausted. The
                // finally block closes the Source even if the copy throws.
                source = c_2.a().d(stream)
                sink.writeAll(source)
            } finally {
                if (source != null) {
                    closeSilently(source)
                }
            }
        }

        override fun contentLength(): Long {
            try {
                // available() is only an estimate of the bytes readable without blocking, so it
                // can be smaller than the full content. 0 is returned if it throws.
                return stream.available().toLong()
            } catch (ignore: IOException) {
            }
            return 0
        }
    }
}
