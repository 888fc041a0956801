package com.talmelix.hs.client.modules.ims.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talmelix.hs.client.modules.ims.ImsPreferences;

/** The device's numbers and network facts, and numbers brought to one form for matching. */
public final class AddressNormalizer {
    private AddressNormalizer() {
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Digits only, with a leading national "1" of an 11-digit NANP number dropped. */
    public static String normalize(String number) {
        if (number == null) return null;
        String digits = number.replaceAll("[^0-9]", "");
        return digits.length() == 11 && digits.charAt(0) == '1' ? digits.substring(1) : digits;
    }

    /** This phone's own number, normalized; "" when unknown or not permitted. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMdn(Context context) {
        try {
            String n = telephony(context).getLine1Number();
            return n == null ? "" : normalize(n);
        } catch (SecurityException e) {
            return "";
        }
    }

    public static boolean hasValidMdn(Context context) {
        return getMdn(context).length() >= 10;
    }

    /** The SIM's identity (serial, else operator), to tell a changed SIM; "" when unknown. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimId(Context context) {
        String id = null;
        try {
            id = telephony(context).getSimSerialNumber();
        } catch (SecurityException e) {
            // not permitted
        }
        return TextUtils.isEmpty(id) ? getSimOperator(context) : id;
    }

    public static String getSimOperator(Context context) {
        String op = telephony(context).getSimOperator();
        return op == null ? "" : op;
    }

    public static String getNetworkMcc(Context context) {
        String op = telephony(context).getNetworkOperator();
        return op == null || op.length() < 3 ? "" : op.substring(0, 3);
    }

    public static String getNetworkMnc(Context context) {
        String op = telephony(context).getNetworkOperator();
        return op == null || op.length() < 4 ? "" : op.substring(3);
    }

    public static String getNetworkCountryIso(Context context) {
        String iso = telephony(context).getNetworkCountryIso();
        return iso == null ? "" : iso;
    }

    /** Whether data SMS are read from their raw PDUs (setting "imsrawdatasms"). */
    public static boolean useRawDataSms(Context context) {
        return ImsPreferences.getInstance(context).getBoolean("imsrawdatasms");
    }
}
