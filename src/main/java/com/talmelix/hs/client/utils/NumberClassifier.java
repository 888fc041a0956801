package com.talmelix.hs.client.utils;

import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType;

/** Sorts out numbers that get no caller name or picture. */
public final class NumberClassifier {
    private NumberClassifier() {}

    /** Emergency and service codes (N11, 112, 999), feature codes (*, #) and short codes. */
    public static boolean isSpecialNumber(String telno) {
        if (telno == null) return false;
        final String t = telno.trim();
        if (t.startsWith("*") || t.startsWith("#")) return true;
        final String digits = t.replaceAll("[^0-9]", "");
        return digits.length() <= 6 || digits.matches("[2-9]11|112|999");
    }

    /** A special number, or one whose type is neither fixed line nor mobile (toll free, premium rate ...). */
    public static boolean isClassified(String telno) {
        if (isSpecialNumber(telno)) return true;
        final PhoneNumberType type = new PhoneNumber(telno).type();
        return type != PhoneNumberType.FIXED_LINE && type != PhoneNumberType.MOBILE
                && type != PhoneNumberType.FIXED_LINE_OR_MOBILE && type != PhoneNumberType.UNKNOWN;
    }
}
