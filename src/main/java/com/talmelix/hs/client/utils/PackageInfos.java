/*
 * Looks up installed packages through the app context's package manager and turns the result into
 * a JSON summary. An unknown package maps to null and then to an empty object.
 */
package com.talmelix.hs.client.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talmelix.hs.client.core.ShellApplication;

import org.json.JSONException;
import org.json.JSONObject;

/** Installed package details for scripts. */
public final class PackageInfos {
    private PackageInfos() {}

    public static PackageInfo getPackageInfo(String packageName, int flags) {
        try {
            return ShellApplication.getContext().getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** An empty object for a missing package. */
    public static JSONObject toJson(PackageInfo pi) {
        final JSONObject jo = new JSONObject();
        if (pi == null) return jo;
        try {
            // A null versionName leaves its key out, since JSONObject.put with a null value
            // removes the mapping; getLongVersionCode needs API level 28 or higher.
            jo.put("packageName", pi.packageName).put("versionName", pi.versionName).put("versionCode", pi.getLongVersionCode())
                    .put("firstInstallTime", pi.firstInstallTime).put("lastUpdateTime", pi.lastUpdateTime);
        } catch (JSONException ignored) {
        }
        return jo;
    }
}
