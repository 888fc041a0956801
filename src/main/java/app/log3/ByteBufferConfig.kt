package app.log3

import java.nio.ByteBuffer

/** Size and source of the temporary buffers that bitmap decoding reads through. */
object ByteBufferConfig {
    private const val BUFFER_SIZE = 16 * 1024

    @JvmStatic
    fun bufferSize(): Int = BUFFER_SIZE

    /** A new decode buffer; this source keeps no pool. */
    @JvmStatic
    fun takeBuffer(): ByteBuffer = ByteBuffer.allocate(BUFFER_SIZE)
}
