/*
 * Exposes a response's getBody bytes, typed through readBytes and untyped through read.
 */
package app.http

class ResponseBodyReader : Decoder2 {
    fun readBytes(response: Response): ByteArray = response.getBody()

    override fun read(response: Response): Any? = readBytes(response)
}
