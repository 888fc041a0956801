/*
 * Wraps a raw number string that is parsed once with libphonenumber against the US region, keeping
 * the text and the parsed form for normalization, validity and type checks.
 */
package com.talmelix.hs.client.utils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/** A telephone number as received; {@link #normalize()} turns a NANP number into its 10 digits. */
public final class PhoneNumber {
    static final String REGION = "US";
    private String number;
    private final Phonenumber.PhoneNumber parsed;

    public PhoneNumber(String number) {
        // Null becomes an empty string, so the string methods never see null.
        this.number = number == null ? "" : number;
        Phonenumber.PhoneNumber p;
        try {
            // A number without a leading + is read as a US number.
            p = PhoneNumberUtil.getInstance().parse(this.number, REGION);
        } catch (NumberParseException e) {
            p = null;
        }
        parsed = p;
    }

    public String getNumber() {
        return number;
    }

    /** The national digits of a NANP number (+1 dropped), else the digits and a leading '+'. */
    public String getNormalized() {
        if (parsed != null && parsed.getCountryCode() == 1) {
            // For example, "+1 (212) 555-0100" has country code 1 and national number 2125550100.
            return String.valueOf(parsed.getNationalNumber());
        }
        // Non-NANP numbers keep only digits, '+', '*' and '#', so "+44 20 7946" becomes
        // "+44207946".
        return number.replaceAll("[^0-9+*#]", "");
    }

    public void normalize() {
        // Replaces only the stored text; parsed keeps the original parse.
        number = getNormalized();
    }

    public boolean isValid() {
        return parsed != null && PhoneNumberUtil.getInstance().isValidNumber(parsed);
    }

    public boolean isPossible() {
        return parsed != null && PhoneNumberUtil.getInstance().isPossibleNumber(parsed);
    }

    PhoneNumberUtil.PhoneNumberType type() {
        return parsed == null ? PhoneNumberUtil.PhoneNumberType.UNKNOWN : PhoneNumberUtil.getInstance().getNumberType(parsed);
    }
}
