/*
 * Sends each session envelope through a transport obtained from an injected provider. onSession
 * builds an encoding name and a transport name from keyed character transforms, then asks the
 * provider for an Envelope transport that serializes with encodePayload and sends the envelope as
 * a data event. encodePayload encodes the envelope with the client manager's event encoder, logs a
 * built prefix followed by the header name, and returns the encoded text as UTF-8 bytes.
 */
package app.encoding2

import android.util.Log
import app.callback2.Result
import app.encoding3.Charsets
import transport.TransportEncoding
import transport.TransportEvent
import transport.TransportProvider
import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.CompatUtil
import app.loader2.LongStore
import app.loader2.MersenneRandom
import app.loader2.RandomSource
import app.loader2.SeedTable
import app.loader2.StringCharReader

/**
 * The provider result is read on every onSession call rather than once at construction.
 */
class RemoteSender(private val transportFactory: Result<TransportProvider>) : SessionListener {

    companion object

    private fun encodePayload(envelope: Envelope): ByteArray {
        val encoded = ClientManager.eventEncoder().encode(envelope)
        val prefixKey = (LongStore.key() xor 0x263c).toShort()
        val codes = IntArray("".length)
        val reader = StringCharReader("")
        var index = 0
        while (reader.hasNext()) {
            val c = reader.next()
            val transform = CharTransform.of(c)
            // Each character code is shifted by twice the key plus its position, so equal
            // characters at different positions get different codes.
            codes[index] = transform.fromCode(prefixKey + prefixKey + index + transform.toCode(c))
            index++
        }
        val message = "${String(codes, 0, index)}${envelope.header.name}"
        Log.d(
            CompatUtil.decode("", (MersenneRandom.key() xor 0x5e8d).toShort(), (MersenneRandom.key() xor 0x1ee5).toShort()),
            message
        )
        return encoded.toByteArray(Charsets.UTF_8)
    }

    override fun onSession(envelope: Envelope) {
        val factory = transportFactory.get()
        val encodingKey = (LongStore.key() xor 0x35b).toShort()
        val codes = IntArray("".length)
        val reader = StringCharReader("")
        var index = 0
        while (reader.hasNext()) {
            val c = reader.next()
            val transform = CharTransform.of(c)
            codes[index] = transform.fromCode(
                transform.toCode(c) - (CipherTable.table[index % CipherTable.table.size] xor (encodingKey + index))
            )
            index++
        }
        val encoding = TransportEncoding.of(String(codes, 0, index))
        factory.getTransport(
            SeedTable.decode(
                "",
                (RandomSource.key() xor 0xffffb58c.toInt()).toShort(),
                (RandomSource.key() xor 0xffffefce.toInt()).toShort()
            ),
            Envelope::class.java,
            encoding,
            ::encodePayload
        ).send(TransportEvent.ofData(envelope))
    }
}
