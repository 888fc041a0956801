package com.talmelix.hs.client.modules.ecid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talmelix.ecid.BuildConfig;
import com.talmelix.hs.client.utils.AppUtils;

/**
 * Names this device to the server by its phone number (its IMSI when the "use-imsi-for-username"
 * feature is on); null when the phone can't tell, so the stored username is used.
 */
final class EcidDeviceIdentifier implements com.talmelix.hs.client.utils.DeviceIdentifier {
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public String getUsername(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if ("true".equals(BuildConfig.featureFlags.get("use-imsi-for-username"))) {
                String imsi = tm.getSubscriberId();
                return TextUtils.isEmpty(imsi) ? null : imsi;
            }
            String mdn = tm.getLine1Number();
            return TextUtils.isEmpty(mdn) ? null : AppUtils.normalizeTelno(mdn);
        } catch (SecurityException e) {
            return null;
        }
    }
}
