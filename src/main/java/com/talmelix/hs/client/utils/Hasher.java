package com.talmelix.hs.client.utils;

import java.security.MessageDigest;

/** Salted digests for scripts. */
public final class Hasher {
    private Hasher() {}

    /** Hex digest of salt + text with the named algorithm (e.g. "SHA-1"); null for an unknown one. */
    public static String hash(String text, String salt, String digestName) {
        try {
            final MessageDigest md = MessageDigest.getInstance(digestName);
            if (salt != null) md.update(salt.getBytes("UTF-8"));
            return StringUtils.toHex(md.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            Logger.warn("hs/hash", "Can't hash with " + digestName + ": " + e);
            return null;
        }
    }
}
