/*
 * Models and parses a response status line. parse checks the input against three prefixes, and
 * each prefix fixes the protocol and the index where the three-digit code starts. It then reads
 * the code and an optional message after a single space. toString rebuilds a line from a
 * protocol-dependent prefix, the code and the message, joined by single spaces. Prefix and error
 * text are built at run time from seed values and helper decoders. Malformed input ends in
 * ProtocolException, whose message is the error prefix followed by the whole input.
 */
package app.http3

import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.LongMixer
import app.loader2.PortProbe
import app.loader2.RandomSource
import app.loader2.ReflectionUtils
import app.loader2.SeedGenerator
import app.loader2.SeedRandom
import app.loader2.SeedTable
import app.loader2.StringCharReader
import http.call.Protocol
import java.net.ProtocolException

/**
 * A response status line made of a protocol, a status code and a message.
 */
class StatusLine(
    val protocol: Protocol,
    val code: Int,
    val message: String,
) {
    override fun toString(): String {
        val builder = StringBuilder()
        // Only HTTP_1_0 gets its own decoded prefix; every other protocol, HTTP_1_1 included,
        // takes the character-loop branch.
        if (protocol == Protocol.HTTP_1_0) {
            builder.append(LongMixer.decode("", (SeedGenerator.seed() xor 0xa8e).toShort()))
        } else {
            val first = (SeedTable.seed() xor 0x4958).toShort()
            val step = (SeedTable.seed() xor 0x257e).toShort()
            // The array is sized by the source text, so n never passes its length; each character
            // is shifted back by a table entry mixed with its index, step and first.
            val codes = IntArray("".length)
            val reader = StringCharReader("")
            var n = 0
            while (reader.hasNext()) {
                val c = reader.next()
                val transform = CharTransform.of(c)
                codes[n] = transform.charFor(
                    transform.codeOf(c) - (CipherTable.table[n % CipherTable.table.size].toInt() xor n * step + first)
                )
                n++
            }
            builder.append(String(codes, 0, n))
        }
        // For code 200 and message OK this yields the prefix followed by " 200 OK".
        return builder.append(' ').append(code).append(' ').append(message).toString()
    }

    companion object {
        /** Parses a status line, throwing [ProtocolException] when it is malformed. */
        fun parse(s: String): StatusLine {
            // Prefix of every error message
            val key = (SeedRandom.seed() xor 0x3dd5).toShort()
            // Each character is shifted by key xor its index, so equal characters decode
            // differently at different positions.
            val codes = IntArray("".length)
            val reader = StringCharReader("")
            var n = 0
            while (reader.hasNext()) {
                val c = reader.next()
                val transform = CharTransform.of(c)
                codes[n] = transform.charFor((key.toInt() xor n) + transform.codeOf(c))
                n++
            }
            val errorPrefix = String(codes, 0, n)

            val httpVersion: Protocol
            val codeParseStart: Int
            when {
                s.startsWith(ReflectionUtils.xorString("", (SeedRandom.seed() xor 0x7e06).toShort())) -> {
                    // This branch needs a space at index 8 and reads the digit at index 7: '0'
                    // gives HTTP_1_0, '1' gives HTTP_1_1, anything else fails.
                    if (s.length < 9 || s[8] != ' ') throw ProtocolException(errorPrefix + s)
                    httpVersion = when (s[7]) {
                        '0' -> Protocol.HTTP_1_0
                        '1' -> Protocol.HTTP_1_1
                        else -> throw ProtocolException(errorPrefix + s)
                    }
                    codeParseStart = 9
                }
                s.startsWith(
                    ReflectionUtils.xorStringWithKeys(
                        "",
                        (SeedTable.seed() xor 0x2f88).toShort(),
                        (SeedTable.seed() xor 0x7195).toShort()
                    )
                ) -> {
                    httpVersion = Protocol.HTTP_1_0
                    codeParseStart = 4
                }
                s.startsWith(PortProbe.decodeString("", (RandomSource.seed() xor 0xffffd9c2.toInt()).toShort())) -> {
                    httpVersion = Protocol.HTTP_1_1
                    codeParseStart = 12
                }
                else -> throw ProtocolException(errorPrefix + s)
            }
            // At least three characters must follow codeParseStart; with start 9 the shortest
            // accepted line has 12 characters.
            if (s.length < codeParseStart + 3) throw ProtocolException(errorPrefix + s)
            // toIntOrNull takes any three characters that parse as an Int, so a signed form such
            // as "+20" also passes.
            val code = s.substring(codeParseStart, codeParseStart + 3).toIntOrNull()
                ?: throw ProtocolException(errorPrefix + s)
            var message = ""
            // With start 4, a 7-character line gives an empty message; a longer one needs a space
            // at index 7 and takes the rest from index 8, so a trailing space alone also gives an
            // empty message.
            if (s.length > codeParseStart + 3) {
                if (s[codeParseStart + 3] != ' ') throw ProtocolException(errorPrefix + s)
                message = s.substring(codeParseStart + 4)
            }
            return StatusLine(httpVersion, code, message)
        }
    }
}
