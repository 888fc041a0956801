package app.callback5

import app.log.Logger
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.Charset

class StreamDecoder(charset: Charset) {
    private val decoder = charset.newDecoder()

    // Holds incomplete multi-byte sequences between calls
    private var pending: ByteArray? = null

    fun decode(bytes: ByteArray, length: Int): String {
        // Prepend any pending bytes from the previous call
        val input = if (pending != null) {
            val combined = ByteArray(pending!!.size + length)
            System.arraycopy(pending!!, 0, combined, 0, pending!!.size)
            System.arraycopy(bytes, 0, combined, pending!!.size, length)
            combined
        } else {
            bytes
        }
        val totalLength = (pending?.size ?: 0) + length
        var endIndex = totalLength
        var result: CharBuffer? = null

        // Try decoding progressively shorter buffers to handle incomplete sequences,
        // giving up after 4 backtracks.
        var success = false
        var backtracked = 0
        while (!success && backtracked < 4) {
            try {
                val buffer = ByteBuffer.wrap(input, 0, endIndex)
                result = decoder.decode(buffer)
                success = true
            } catch (e: CharacterCodingException) {
                // Exclude one more byte and retry
                endIndex--
                backtracked++
            }
        }

        // Backed off exactly `backtracked` bytes to get a decodable slice, so those
        // are the incomplete trailing bytes we should carry over to the next call.
        if (success && backtracked > 0) {
            pending = ByteArray(backtracked)
            System.arraycopy(input, totalLength - backtracked, pending!!, 0, backtracked)
        } else {
            pending = null
        }

        return if (!success) {
            Logger.error("", "")
            ""
        } else if (result != null) {
            String(result.array(), 0, result.length)
        } else {
            ""
        }
    }
}
