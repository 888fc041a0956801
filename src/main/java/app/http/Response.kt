/*
 * Holds an HTTP response's status, message, raw body bytes, headers and a quality value, with
 * equality written out so the byte body is compared by content.
 */
package app.http


/**
 * HTTP响应实体类
 */
data class Response(
    val statusCode: Int,
    val message: String,
    val body: ByteArray,
    val headers: Headers,
    val quality: Double
) {
    fun getBodyAsString(): String {
        // Reads the bytes as UTF-8; invalid sequences become replacement characters rather than
        // throwing.
        return String(body, Charsets.UTF_8)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Response
        if (statusCode != other.statusCode) return false
        if (message != other.message) return false
        // contentEquals compares the bytes, whereas the generated data-class check would compare
        // array references.
        if (!body.contentEquals(other.body)) return false
        if (headers != other.headers) return false
        if (quality != other.quality) return false
        return true
    }

    override fun hashCode(): Int {
        var result = statusCode
        result = 31 * result + message.hashCode()
        // contentHashCode keeps hashing consistent with the byte-wise equals above, so equal
        // responses hash alike.
        result = 31 * result + body.contentHashCode()
        result = 31 * result + headers.hashCode()
        result = 31 * result + quality.hashCode()
        return result
    }
}
