/*
 * Pairs an index with a Tile so it can be used as a Closeable that closes the stream.
 */
package app.stream2

import java.io.Closeable

import stream.Tile

class StreamWrapper(@JvmField var index: Int, val stream: Tile) : Closeable {

    fun getIndex(): Int {
        return index
    }

    override fun close() {
        stream.close()
    }
}
