/*
 * Holds an immutable HTTP request that can only be created through the nested Builder, which
 * collects the method, body, headers, tag and attachment. setMethod and its two wrappers reject a
 * body on any method other than POST, PUT, DELETE or PATCH. build refuses to produce a request
 * until setDecoder has been called. A finished request turns a Response into a value by handing it
 * to the decoder it was built with.
 */
package app.http

import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.LongMixer
import app.loader2.RandomSource3
import app.loader2.ReflectionHelper2
import app.loader2.StringCharReader
import java.net.MalformedURLException
import java.net.URL

class Request2 private constructor(
    val method: HttpMethod,
    val url: URL,
    val headers: Headers,
    val body: HttpBody?,
    private val decoder: Decoder2,
    val tag: String?,
    val attachment: Any?
) {
    var retryCount: Int = 0

    /**
     * The constructor is private and build throws when no decoder was set, so decoder is always
     * present here.
     */
    fun decode(response: Response): Any? {
        return decoder.read(response)
    }

    /**
     * A [Request2] builder.
     */
    data class Builder(val url: URL) {
        /**
         * Only url is in the primary constructor, so the data-class equals, hashCode and copy look
         * at url alone and ignore these fields.
         */
        private val headers = HeaderMap()
        private var decoder: Decoder2? = null
        private var method: HttpMethod = HttpMethod.GET
        private var body: HttpBody? = null
        private var tag: String? = null
        private var attachment: Any? = null

        /**
         * Fails with MalformedURLException when the string is not a parsable URL, before any
         * builder state exists.
         */
        @Throws(MalformedURLException::class)
        constructor(url: String) : this(URL(url))

        /**
         * Set the body decoder.
         */
        fun setDecoder(d: Decoder2): Builder {
            this.decoder = d
            return this
        }

        fun addHeader(name: String, value: String): Builder {
            headers.put2(name, value)
            return this
        }

        fun setHeaders(h: Headers): Builder {
            // Clearing first makes this replace everything, including headers added earlier with
            // addHeader, so call addHeader afterwards to extend the set.
            headers.clear()
            headers.putAll(h)
            return this
        }

        fun setMethod(m: HttpMethod, b: HttpBody?): Builder {
            // A null body passes for any method; a non-null body with GET, for example, throws
            // before method and body are assigned, leaving both unchanged.
            if (b != null) {
                // permitsRequestBody
                if (m == HttpMethod.POST || m == HttpMethod.PUT || m == HttpMethod.DELETE || m == HttpMethod.PATCH) {

                } else {
                    throw IllegalArgumentException(
                        ReflectionHelper2.decode("", (LongMixer.getIntValue() xor 0xffff80d0.toInt()).toShort()) +
                                ("" + m + CipherTable.decode("", (RandomSource3.secureInt() xor 0x6d59).toShort()))
                    )
                }
            }
            this.method = m
            this.body = b
            return this
        }

        fun setMethodWithBytes(m: HttpMethod, bytes: ByteArray, contentType: String): Builder {
            return setMethod(m, BodyContent(bytes, contentType))
        }

        fun setMethodWithBody(m: HttpMethod, body: Any?): Builder {
            // A null body stays null so any method is accepted, while a non-null object is wrapped
            // in TextBody and goes through the method check.
            return setMethod(m, if (body != null) TextBody(body) else null)
        }

        fun build(): Request2 {
            val decoder = this.decoder
            // Without a decoder, build throws IllegalStateException with a message assembled
            // character by character below, and no request is created.
            if (decoder == null) {
                val key = (RandomSource3.secureInt() xor 0x7ca2).toShort()
                val offset = (RandomSource3.secureInt() xor 0x646).toShort()
                val chars = IntArray("".length)
                val reader = StringCharReader("")
                var i = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val transform = CharTransform.of(codePoint)
                    // Each code point is shifted by offset minus (key + i), so the shift changes
                    // by one per position.
                    chars[i] = transform.encode(transform.decode(codePoint) - (key + i) + offset)
                    i++
                }
                throw IllegalStateException(String(chars, 0, i))
            }
            return Request2(method, url, headers, body, decoder, tag, attachment)
        }
    }
}
