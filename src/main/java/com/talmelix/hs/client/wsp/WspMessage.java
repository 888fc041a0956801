package com.talmelix.hs.client.wsp;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A warm-socket message. A datagram is a 16-byte token (the lease token going out, the transmit
 * token coming in) followed by messages, each {@code [type][length:2][payload]}.
 */
public final class WspMessage {
    static final byte ACCOUNT = 1, PUSH = 4, PING = 5, ACK = 6, GOODBYE = 8;
    public final byte type;
    public final byte[] payload;

    WspMessage(byte type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }

    public static WspMessage fromAccount(byte[] accountId) {
        return new WspMessage(ACCOUNT, accountId);
    }

    /** A command carrying the current nonce. */
    public static WspMessage fromCommand(byte type, byte[] nonce) {
        return new WspMessage(type, nonce.clone());
    }

    public static byte[] encode(WspMessage[] messages, byte[] token) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(token, 0, token.length);
        for (WspMessage m : messages) {
            out.write(m.type);
            out.write(m.payload.length >> 8);
            out.write(m.payload.length);
            out.write(m.payload, 0, m.payload.length);
        }
        return out.toByteArray();
    }

    /** The messages of a datagram, or null when it doesn't start with the token. */
    public static WspMessage[] decode(byte[] data, int length, byte[] token) {
        if (token == null || length < token.length || !Arrays.equals(Arrays.copyOf(data, token.length), token)) return null;
        final List<WspMessage> out = new ArrayList<>();
        for (WspPacket p : WspPacket.parse(data, token.length, length)) out.add(new WspMessage((byte) p.type, p.data));
        return out.toArray(new WspMessage[0]);
    }

    public static String typeName(byte type) {
        switch (type) {
            case ACCOUNT: return "ACCOUNT";
            case PUSH: return "PUSH";
            case PING: return "PING";
            case ACK: return "ACK";
            case GOODBYE: return "GOODBYE";
            default: return "TYPE-" + type;
        }
    }

    public static String dump(WspMessage[] messages) {
        final StringBuilder sb = new StringBuilder();
        for (WspMessage m : messages) if (m != null) sb.append(m).append('\n');
        return sb.toString();
    }

    @Override
    public String toString() {
        return typeName(type) + " " + Arrays.toString(payload);
    }
}
