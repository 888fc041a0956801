/*
 * Wraps a FileOutputStream so every write and flush passes straight through while close does
 * nothing, so whoever created the stream must close it.
 */
package T

import java.io.FileOutputStream
import java.io.OutputStream

class FileOutput(val stream: FileOutputStream) : OutputStream() {
    // Leaves the underlying stream open.
    override fun close() {}
    override fun flush() {
        stream.flush()
    }

    override fun write(value: Int) {
        stream.write(value)
    }

    override fun write(value: ByteArray) {
        stream.write(value)
    }

    /**
     * Offset and length are passed unchanged, so any range checking is left to the underlying
     * stream.
     */
    override fun write(value: ByteArray, offset: Int, length: Int) {
        stream.write(value, offset, length)
    }
}
