/*
 * Wraps a response body so that reading it reports progress. The buffer from getBuffer reads
 * through a CountingReader, which adds each chunk to a running total. It then passes that total,
 * the wrapped body's size and an end-of-stream flag to the listener.
 */
package app.callback5

import app.files2.Buffer
import app.files2.BufferFactory
import app.files2.BufferedSource
import app.files2.ForwardingSource
import app.files2.Source
import http.call.HttpUrl
import http.call.ResponseBody

class CountingSource(
    private val source: ResponseBody,
    private val listener: ProgressListener
) : ResponseBody() {

    private var buffer: BufferedSource? = null
    private var bytesRead = 0L

    override fun getBuffer(): BufferedSource {
        if (buffer == null) {
            // Built only on the first call and reused afterwards, so the source is wrapped once
            // and all reads share one count.
            buffer = BufferFactory.get().buffer(wrapReader(source.getBuffer()))
        }
        return buffer!!
    }

    private fun wrapReader(reader: Source): Source {
        return CountingReader(reader)
    }

    fun getBytesReadCount(): Long {
        return bytesRead
    }

    override fun size(): Long {
        return source.size()
    }

    override fun timeout(): HttpUrl? {
        return source.timeout()
    }

    private inner class CountingReader(source: Source) : ForwardingSource(source) {
        override fun read(sink: Buffer, byteCount: Long): Long {
            val bytesReadCount = super.read(sink, byteCount)
            if (bytesReadCount != -1L) {
                bytesRead += bytesReadCount
            }
            // Fires on every read, including the final -1; reads of 100, 50, then -1 report 100,
            // 150, then 150 with done true.
            listener.onProgress(bytesRead, this@CountingSource.source.size(), bytesReadCount == -1L)
            return bytesReadCount
        }
    }
}
