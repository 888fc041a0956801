/*
 * Response body that reports a fixed content type and length but holds no bytes, and serves as its
 * own Source, so getSource buffers reads that always throw.
 */
package app.http2

import http.call.Address2
import http.call.ResponseBody
import app.files2.Buffer
import app.files2.BufferedSource
import app.files2.Source
import app.files2.Sources
import app.files2.Timeout

class BoundedSource(
    @JvmField val upstream: Address2?,
    @JvmField val contentLength: Long
) : ResponseBody(), Source {
    override fun getContentType(): Address2? = upstream
    override fun getContentLength(): Long = contentLength
    /**
     * Any read through the returned buffer reaches read below, so consuming the body throws
     * IllegalStateException.
     */
    override fun getSource(): BufferedSource = Sources.buffer(this)

    // The body carries no data; reading always fails.
    override fun read(sink: Buffer, byteCount: Long): Long {
        throw IllegalStateException("")
    }

    /**
     * Nothing is held, so there is nothing to release.
     */
    override fun close() {
    }

    override fun timeout(): Timeout = Timeout.NONE
}
