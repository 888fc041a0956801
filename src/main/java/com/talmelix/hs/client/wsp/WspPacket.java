package com.talmelix.hs.client.wsp;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** One tuple of a warm-socket message: a type byte and its data ({@code [type][length:2][data]} on the wire). */
public final class WspPacket {
    public static final String TELNO_ENCODING = "US-ASCII";
    public final int type;
    public final byte[] data;

    public WspPacket(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    /** The tuples packed in a payload; a truncated last tuple is dropped. */
    public static WspPacket[] parse(byte[] payload, int offset, int end) {
        final List<WspPacket> out = new ArrayList<>();
        while (offset + 3 <= end) {
            final int type = payload[offset] & 0xff, len = readShort(payload, offset + 1);
            if (offset + 3 + len > end) break;
            final byte[] d = new byte[len];
            System.arraycopy(payload, offset + 3, d, 0, len);
            out.add(new WspPacket(type, d));
            offset += 3 + len;
        }
        return out.toArray(new WspPacket[0]);
    }

    public static WspPacket find(WspPacket[] tuples, int type) {
        for (WspPacket p : tuples) if (p.type == type) return p;
        return null;
    }

    public static String findString(WspPacket[] tuples, int type) {
        final WspPacket p = find(tuples, type);
        return p == null ? null : toText(p);
    }

    public static String toText(WspPacket p) {
        return new String(p.data, StandardCharsets.UTF_8);
    }

    /** Big-endian unsigned 16 bits. */
    public static int readShort(byte[] b, int off) {
        return (b[off] & 0xff) << 8 | (b[off + 1] & 0xff);
    }

    /** Big-endian 32 bits. */
    public static int readInt(byte[] b, int off) {
        return readShort(b, off) << 16 | readShort(b, off + 2);
    }
}
