/*
 * Sends one HTTP request per execute call through HttpURLConnection and turns the reply into a
 * Response. execute opens a connection with the configured timeouts, copies the headers, sets the
 * method and writes any body. It then reads the status, message, headers and a stream, which comes
 * from the error stream when the normal one throws and is gzip-wrapped when a header list holds a
 * given value. The connection is disconnected in finally whatever happens. The header names and
 * separators used are built at runtime by the private string helpers, and isAvailable checks the
 * network through the context obtained reflectively at construction.
 */
package app.http

import android.content.Context
import app.diag.millisToSeconds
import app.diag.secondsToMillis
import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.ContextLocator
import app.loader2.LongMixer
import app.loader2.MersenneRandom
import app.loader2.RandomSource
import app.loader2.RandomSource3
import app.loader2.ReflectionUtils
import app.loader2.SeedGenerator
import app.loader2.StringCharReader
import app.util2.NetworkChecker
import l8.c
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream

/**
 * The context passed in is used only to obtain the stored one, which isAvailable then uses.
 */
class HttpFetcher(
    context: Context,
    private val connectTimeoutSeconds: Double = 60.0,
    private val readTimeoutSeconds: Double = 60.0
) : Address2 {

    // The stored context is obtained reflectively from the given one, using encoded class and method names.
    private val context: Context = run {
        // getMethod finds a public no-argument method on the class named by lookupClassName, and
        // its result must be a Context or the cast throws.
        val method = Class.forName(lookupClassName()).getMethod(
            ReflectionUtils.decode(
                "",
                (MersenneRandom.seed() xor 0x526).toShort(),
                (MersenneRandom.seed() xor 0x1f22).toShort()
            )
        )
        try {
            method.isAccessible = true
            method.invoke(context) as Context
        } catch (e: InvocationTargetException) {
            // Rethrows the invoked method's own exception instead of the reflection wrapper; a
            // null cause raises NullPointerException instead.
            throw e.cause!!
        }
    }

    override val isAvailable: Boolean
        get() = NetworkChecker.isOnline(context)

    override fun execute(request: Request2): Response {
        // elapsed is taken before the body is read by stream.c(), so it covers connecting, upload
        // and the response headers, but not the body download.
        val startTime = System.currentTimeMillis()
        val connection = openConnection(request.getUrl())
        try {
            applyRequestHeaders(connection, request.getHeaders())
            connection.requestMethod = request.getMethod().toString()
            writeRequestBody(connection, request)

            // responseCode is -1 when no valid HTTP status can be read, and that case becomes an
            // IOException with a message built at runtime.
            val statusCode = connection.responseCode.takeIf { it != -1 }
                ?: throw IOException(
                    ContextLocator.decode(
                        "",
                        (RandomSource.seed() xor 0x1774).toShort(),
                        (RandomSource.seed() xor 0x1643).toShort()
                    )
                )
            val statusMessage = connection.responseMessage
            val headers = headersFrom(connection)
            val stream = inputStreamFrom(connection)
            val elapsed = millisToSeconds(System.currentTimeMillis() - startTime)
            return Response(
                statusCode = statusCode,
                statusMessage = statusMessage,
                body = stream.c(),
                headers = headers,
                elapsed = elapsed
            ).also { stream.close() }
        } finally {
            // Runs after success and after any exception alike, and on success the body has
            // already been read by this point.
            connection.disconnect()
        }
    }

    private fun openConnection(url: URL): HttpURLConnection {
        return (url.openConnection() as HttpURLConnection).apply {
            // The timeouts are truncated to Int because HttpURLConnection takes whole
            // milliseconds.
            connectTimeout = secondsToMillis(connectTimeoutSeconds).toInt()
            readTimeout = secondsToMillis(readTimeoutSeconds).toInt()
            useCaches = false
            doInput = true
            // Copies the JVM-wide static redirect setting, so a later
            // HttpURLConnection.setFollowRedirects call affects every fetch after it.
            instanceFollowRedirects = HttpURLConnection.getFollowRedirects()
        }
    }

    private fun applyRequestHeaders(connection: HttpURLConnection, headers: Headers) {
        for (header in headers) {
            // setRequestProperty replaces any earlier value for the same name, so a repeated
            // header name keeps only its last value.
            connection.setRequestProperty(header.name, header.value)
        }
    }

    private fun writeRequestBody(connection: HttpURLConnection, request: Request2) {
        // Without a body nothing is written and doOutput stays off.
        val body = request.getBody() ?: return
        // Has to come before responseCode is read, because reading it sends the request and fixes
        // the headers.
        connection.doOutput = true
        connection.setRequestProperty(bodyPropertyKey(), body.getContentType())
        body.writeTo(connection.outputStream)
    }

    private fun inputStreamFrom(connection: HttpURLConnection): InputStream {
        val stream: InputStream = try {
            // getInputStream throws for error statuses, so those replies are read from
            // errorStream, which can be null when the server sent no body.
            connection.inputStream
        } catch (e: IOException) {
            connection.errorStream
        }
        return if (indicatesGzip(connection)) GZIPInputStream(stream) else stream
    }

    private fun indicatesGzip(connection: HttpURLConnection): Boolean {
        // With no entry under this key, the body is read without decompression.
        val values = connection.headerFields[compressionHeaderKey()] ?: return false
        return values.contains(compressionHeaderValue())
    }

    private fun headersFrom(connection: HttpURLConnection): Headers {
        val headers = HeaderMap()
        // headerFields keeps the status line under a null key, which is skipped, and several
        // values for one name are joined into a single entry.
        connection.headerFields.forEach { (name, values) ->
            if (name != null) {
                headers.put2(name, values.joinToString(valueSeparator()))
            }
        }
        return headers
    }

    // Decodes an obfuscated string.
    private fun lookupClassName(): String {
        // Each code is lowered by three times the shift plus its index; with shift s, index 2
        // drops by 3s + 2.
        val shift = (SeedGenerator.seed() xor 0xffffdb26.toInt()).toShort()
        val codes = IntArray("".length)
        val reader = StringCharReader("")
        var count = 0
        while (reader.hasNext()) {
            val code = reader.next()
            val transform = CharTransform.of(code)
            codes[count] = transform.encode(transform.decode(code) - (shift + shift + shift + count))
            count++
        }
        return String(codes, 0, count)
    }

    // Decodes an obfuscated string.
    private fun valueSeparator(): String {
        // Unlike the sibling helpers, this one adds both keys and the index to each code instead
        // of subtracting.
        val first = (RandomSource.seed() xor 0x69c1).toShort()
        val second = (RandomSource.seed() xor 0x1cbb).toShort()
        val codes = IntArray("".length)
        val reader = StringCharReader("")
        var count = 0
        while (reader.hasNext()) {
            val code = reader.next()
            val transform = CharTransform.of(code)
            codes[count] = transform.encode(first + count + transform.decode(code) + second)
            count++
        }
        return String(codes, 0, count)
    }

    // Decodes an obfuscated string.
    private fun compressionHeaderKey(): String {
        // The offset is the shift XOR the index: index 0 removes the shift itself, and index 1
        // first flips its lowest bit.
        val shift = (RandomSource3.seed() xor 0x6635).toShort()
        val codes = IntArray("".length)
        val reader = StringCharReader("")
        var count = 0
        while (reader.hasNext()) {
            val code = reader.next()
            val transform = CharTransform.of(code)
            codes[count] = transform.encode(transform.decode(code) - (shift.toInt() xor count))
            count++
        }
        return String(codes, 0, count)
    }

    // Decodes an obfuscated string.
    private fun compressionHeaderValue(): String {
        // Subtracts the shift plus the index, so each later character is lowered by one more than
        // the one before.
        val shift = (RandomSource3.seed() xor 0x4172).toShort()
        val codes = IntArray("".length)
        val reader = StringCharReader("")
        var count = 0
        while (reader.hasNext()) {
            val code = reader.next()
            val transform = CharTransform.of(code)
            codes[count] = transform.encode(transform.decode(code) - (shift + count))
            count++
        }
        return String(codes, 0, count)
    }

    // Decodes an obfuscated string.
    private fun bodyPropertyKey(): String {
        // Each code gains a table entry, chosen by index modulo the table size, XOR'd with twice
        // the shift plus the index.
        val shift = (LongMixer.seed() xor 0xffff92b6.toInt()).toShort()
        val codes = IntArray("".length)
        val reader = StringCharReader("")
        var count = 0
        while (reader.hasNext()) {
            val code = reader.next()
            val transform = CharTransform.of(code)
            val decoded = transform.decode(code)
            codes[count] = transform.encode(
                (CipherTable.table[count % CipherTable.table.size].toInt() xor (shift + shift + count)) + decoded
            )
            count++
        }
        return String(codes, 0, count)
    }
}
