package com.talmelix.hs.client.utils;

import java.nio.charset.StandardCharsets;

/**
 * Reads an MMS PDU (WAP-209 encoding): the From and Subject headers, and as body the first text
 * part of a multipart body or else the Content-Location of a notification.
 */
public final class MmsDecoder {
    private final byte[] pdu;
    private int pos;
    private String from, subject, body, location;

    public MmsDecoder(byte[] pdu) {
        this.pdu = pdu;
    }

    public String getFrom() { return from; }
    public String getSubject() { return subject; }
    public String getBody() { return body != null ? body : location; }

    /** A sender given as a mail address. */
    public boolean isEmail() {
        return from != null && from.contains("@");
    }

    public void parse() {
        while (pos < pdu.length) {
            final int field = pdu[pos++] & 0xff;
            if (field == 0x89) { // From: value-length (0x80 encoded-string | 0x81)
                final int end = valueEnd();
                if ((pdu[pos] & 0xff) == 0x80) {
                    pos++;
                    from = encodedString(end).replaceAll("/TYPE=.*$", "");
                }
                pos = end;
            } else if (field == 0x96) {
                subject = encodedString(pdu.length);
            } else if (field == 0x83) {
                location = text();
            } else if (field == 0x84) { // Content-Type: last header, the body follows
                pos = valueEndOrSkip();
                readBody();
                return;
            } else {
                pos = valueEndOrSkip();
            }
        }
    }

    private int uintvar() {
        int v = 0, b;
        do {
            b = pdu[pos++] & 0xff;
            v = v << 7 | (b & 0x7f);
        } while ((b & 0x80) != 0);
        return v;
    }

    /** Reads a value-length and returns where its value ends. */
    private int valueEnd() {
        final int b = pdu[pos++] & 0xff;
        final int len = b == 31 ? uintvar() : b;
        return pos + len;
    }

    /** Skips any one value: short integer, value-length data or text. */
    private int valueEndOrSkip() {
        final int b = pdu[pos] & 0xff;
        if (b >= 0x80) return pos + 1;
        if (b <= 31) return valueEnd();
        text();
        return pos;
    }

    private String text() {
        final int start = pos;
        while (pos < pdu.length && pdu[pos] != 0) pos++;
        final String s = new String(pdu, start, pos - start, StandardCharsets.UTF_8);
        pos++;
        return s.startsWith("\u007f") ? s.substring(1) : s;
    }

    /** Text, or value-length + charset + text. */
    private String encodedString(int limit) {
        if ((pdu[pos] & 0xff) <= 31) {
            final int end = valueEnd();
            pos = valueEndOrSkip(); // charset
            final String s = text();
            pos = Math.min(end, limit);
            return s;
        }
        return text();
    }

    private void readBody() {
        if (pos >= pdu.length) return;
        final int parts = uintvar();
        for (int i = 0; i < parts && pos < pdu.length; i++) {
            final int headersLen = uintvar(), dataLen = uintvar();
            final int headersEnd = pos + headersLen;
            final int typeStart = pos;
            final int b = pdu[pos] & 0xff;
            final boolean textPlain = b == 0x83 || (b > 31 && b < 0x80 && text().startsWith("text/plain"))
                    || (b <= 31 && new String(pdu, typeStart, headersLen, StandardCharsets.ISO_8859_1).contains("text/plain"))
                    || (b <= 31 && (pdu[typeStart + 1] & 0xff) == 0x83);
            pos = headersEnd;
            if (textPlain && body == null) body = new String(pdu, pos, dataLen, StandardCharsets.UTF_8);
            pos += dataLen;
        }
    }
}
