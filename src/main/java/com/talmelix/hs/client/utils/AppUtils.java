package com.talmelix.hs.client.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.webkit.CookieManager;

import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.network.NetworkRouter;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Device, settings and intent helpers of the client. Settings live in "pp.prefs"; the server
 * addresses among them ("server-url", "bootup-url", "home-url" ...) are resolved by {@link HttpClient}.
 */
@SuppressLint("MissingPermission")
public final class AppUtils {
    private static final String WAKE_KEY = "com.talmelix.ecid.wakelock#";
    private static final Map<Long, PowerManager.WakeLock> intentLocks = new ConcurrentHashMap<>();
    private static PowerManager.WakeLock sharedLock;
    private static String userAgent;

    private AppUtils() {}

    private static Context app() {
        return ShellApplication.getContext();
    }

    private static SharedPreferences pp(Context context) {
        return context.getSharedPreferences("pp.prefs", Context.MODE_PRIVATE);
    }

    private static TelephonyManager tm(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static void clearCaches() {
        userAgent = null;
    }

    // ---------------------------------------------------------------- wake locks and intents

    public static PowerManager.WakeLock newWakeLock() {
        final PowerManager pm = (PowerManager) app().getSystemService(Context.POWER_SERVICE);
        if (pm == null) return null;
        final PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "hs:task");
        lock.setReferenceCounted(true);
        return lock;
    }

    /** The process-wide wake lock (reference counted). */
    public static synchronized PowerManager.WakeLock getWakeLock() {
        if (sharedLock == null) sharedLock = newWakeLock();
        return sharedLock;
    }

    /** Holds a wake lock for the intent until {@link #onIntentHandled(Intent)} releases it. */
    public static void tagIntent(Intent intent) {
        if (intent.hasExtra(WAKE_KEY)) return;
        final PowerManager.WakeLock lock = newWakeLock();
        if (lock == null) return;
        final long key = ShellApplication.uniqueKeyCounter.getAndIncrement();
        lock.acquire(60000L);
        intentLocks.put(key, lock);
        intent.putExtra(WAKE_KEY, key);
    }

    public static void prepareIntent(Intent intent) {
        tagIntent(intent);
    }

    public static void ensureWakeLock(Intent intent) {
        tagIntent(intent);
    }

    public static void onIntentReceived(Intent intent) {
        Logger.verbose("hs/apputils", "Handling " + describeIntent(intent));
    }

    public static void onIntentHandled(Intent intent) {
        final PowerManager.WakeLock lock = intentLocks.remove(intent.getLongExtra(WAKE_KEY, -1));
        if (lock != null && lock.isHeld()) lock.release();
    }

    public static void releaseWakeLock(Intent intent) {
        onIntentHandled(intent);
    }

    public static void markAsBackground(Intent intent) {
        intent.putExtra("com.talmelix.ecid.background?", true);
    }

    public static String getAction(Intent intent) {
        return intent == null ? null : intent.getAction();
    }

    public static String getIntentAction(Intent intent) {
        return getAction(intent);
    }

    public static String describeIntent(Intent intent) {
        return intent + (intent != null && intent.getExtras() != null ? " extras=" + intent.getExtras() : "");
    }

    public static String intentToString(Intent intent) {
        return describeIntent(intent);
    }

    public static String describeThrowable(Throwable t) {
        return t.getClass().getSimpleName() + ": " + t.getMessage();
    }

    public static String describe(Exception e) {
        return describeThrowable(e);
    }

    /** An intent flag by its Intent field name, e.g. "FLAG_ACTIVITY_NEW_TASK"; 0 if unknown. */
    public static int parseFlag(String name) {
        try {
            final Field f = Intent.class.getField(name.trim());
            return f.getInt(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Logger.warn("hs/apputils", "Unknown intent flag: " + name);
            return 0;
        }
    }

    public static int parseIntentFlag(String name) {
        return parseFlag(name);
    }

    /** Flags separated by '|' or ','. */
    public static int parseIntentFlags(String names) {
        int flags = 0;
        for (String n : names.split("[|,]")) if (!n.trim().isEmpty()) flags |= parseFlag(n);
        return flags;
    }

    public static void closeQuietly(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (Exception ignored) {
        }
    }

    public static void closeInputQuietly(Closeable c) {
        closeQuietly(c);
    }

    public static void closeOutputQuietly(Closeable c) {
        closeQuietly(c);
    }

    public static void close(InputStream in) {
        closeQuietly(in);
    }

    public static void dumpContent(String kind, String url, String content) {
        Logger.debug("hs/dump", kind + " " + url + ":\n" + content);
    }

    public static void dumpResponse(String kind, String url, String content) {
        dumpContent(kind, url, content);
    }

    // ---------------------------------------------------------------- users and settings

    public static boolean isPrimaryUser(Context context) {
        final UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return um == null || um.isSystemUser();
    }

    /** The device's name to the server: from a module's identifier, else the "username" setting, else "UNKNOWN". */
    public static String getUsername(Context context) {
        for (BaseModule m : CoreFacade.getInstance().modules.values()) {
            final DeviceIdentifier id = m.getDeviceIdentifier();
            final String name = id == null ? null : id.getUsername(context);
            if (name != null) return name;
        }
        return pp(context).getString("username", "UNKNOWN");
    }

    public static String getPassword(Context context) {
        return pp(context).getString("password", null);
    }

    public static String getDefaultUser(Context context) {
        return getUsername(context);
    }

    public static String getDefaultPassword(Context context) {
        return getPassword(context);
    }

    public static String getAuthUser(Context context) {
        return getUsername(context);
    }

    public static String getAuthPassword(Context context) {
        return getPassword(context);
    }

    public static String httpAuthorization(String user, String password, Context context) {
        final String u = user != null ? user : getUsername(context), p = password != null ? password : getPassword(context);
        return "Basic " + Base64.encodeToString((u + ":" + p).getBytes(ShellApplication.UTF8), Base64.NO_WRAP);
    }

    public static synchronized String getUserAgent(Context context) {
        if (userAgent == null) {
            userAgent = "PinkyPie/12.1.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return userAgent;
    }

    public static String getLocale(Context context) {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getCookies(Context context) {
        try {
            final String server = HttpClient.serverUrl(context);
            return server == null ? null : CookieManager.getInstance().getCookie(server);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getShortCodeRegex(Context context) {
        return pp(context).getString("valid-short-code-regex", null);
    }

    private static String url(Context context, String key, String def) {
        return HttpClient.resolveUrl(context, pp(context).getString(key, def));
    }

    public static String getHomeUrl(Context context) {
        return url(context, "home-url", "content://com.talmelix.hs.scp/a/index.html");
    }

    public static String getFailsafeUrl(Context context) {
        return url(context, "failsafe-url", "content://com.talmelix.hs.scp/a/failsafe.html");
    }

    public static String getServerDownUrl(Context context) {
        return url(context, "server-down-url", "content://com.talmelix.hs.scp/a/server-down.html");
    }

    public static String getLandingPad(Context context) {
        return url(context, "landing-pad", "landing");
    }

    public static String getBaseRefUrl(Context context) {
        return HttpClient.serverUrl(context);
    }

    public static boolean allowsAnyLaunchUrl(Context context) {
        return "true".equals(pp(context).getString("allow-any-launch-url", "false"));
    }

    /** The network path bootup contact uses ("bootup-net-path" setting, default "any"). */
    public static int getBootPathId(Context context) {
        return NetworkRouter.pathIdForName(pp(context).getString("bootup-net-path", "any"));
    }

    /** The bootup URL; its network path goes to preferredNet[0]. */
    public static String getBootupUrl(Context context, int[] preferredNet) {
        preferredNet[0] = getBootPathId(context);
        return url(context, "bootup-url", "bootup");
    }

    public static void onPreferenceSet(Context context, String key, String value) {
        CoreFacade.getInstance().onParameterChange(key, value);
    }

    public static void onPreferenceRemoved(Context context, String key) {
        CoreFacade.getInstance().onParameterChange(key, null);
    }

    public static void setProperty(Context context, String key, String value) {
        pp(context).edit().putString(key, value).apply();
        onPreferenceSet(context, key, value);
    }

    public static void deleteProperty(Context context, String key) {
        pp(context).edit().remove(key).apply();
        onPreferenceRemoved(context, key);
    }

    public static void deleteAllProperties(Context context) {
        for (String key : pp(context).getAll().keySet()) deleteProperty(context, key);
    }

    public static String getAllProperties() {
        return new JSONObject(pp(app()).getAll()).toString();
    }

    // ---------------------------------------------------------------- network

    private static NetworkCapabilities caps(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null || cm.getActiveNetwork() == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
    }

    public static boolean isNetworkAvailable(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(app());
    }

    public static boolean isWifiNetworkAvailable(Context context) {
        final NetworkCapabilities c = caps(context);
        return c != null && c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean isCarrierNetworkAvailable(Context context) {
        final NetworkCapabilities c = caps(context);
        return c != null && c.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    public static boolean isNetworkRoaming(Context context) {
        final TelephonyManager t = tm(context);
        return t != null && t.isNetworkRoaming();
    }

    public static boolean isRoaming(Context context) {
        return isNetworkRoaming(context);
    }

    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static String getIpAddresses() {
        final StringBuilder sb = new StringBuilder();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (!a.isLoopbackAddress()) sb.append(sb.length() > 0 ? "," : "").append(a.getHostAddress());
                }
            }
        } catch (Exception e) {
            Logger.warn("hs/apputils", "No interfaces: " + e);
        }
        return sb.toString();
    }

    public static long getNetworkTraffic() {
        return TrafficStats.getUidRxBytes(android.os.Process.myUid()) + TrafficStats.getUidTxBytes(android.os.Process.myUid());
    }

    // ---------------------------------------------------------------- telephony and device

    private interface Read { Object get(TelephonyManager t); }

    private static String telephony(Context context, Read read) {
        try {
            final TelephonyManager t = tm(context);
            final Object v = t == null ? null : read.get(t);
            return v == null ? null : v.toString();
        } catch (SecurityException | UnsupportedOperationException e) {
            Logger.warn("hs/apputils", "Telephony value not readable: " + e);
            return null;
        }
    }

    public static String getImsi(Context context) { return telephony(context, TelephonyManager::getSubscriberId); }
    public static String getMdn(Context context) { return telephony(context, TelephonyManager::getLine1Number); }
    public static String getMeid(Context context) { return telephony(context, TelephonyManager::getMeid); }
    public static String getSimSerial(Context context) { return telephony(context, TelephonyManager::getSimSerialNumber); }
    public static String getSimOperator(Context context) { return telephony(context, TelephonyManager::getSimOperator); }
    public static String getNetworkCountryIso(Context context) { return telephony(context, TelephonyManager::getNetworkCountryIso); }
    public static String getNetworkOperator(Context context) { return telephony(context, TelephonyManager::getNetworkOperator); }
    public static String getNetworkOperatorName(Context context) { return telephony(context, TelephonyManager::getNetworkOperatorName); }
    public static String getNetworkDataType(Context context) { return telephony(context, TelephonyManager::getDataNetworkType); }
    public static String getAllCellInfo(Context context) { return telephony(context, TelephonyManager::getAllCellInfo); }
    public static String getItemId(Context context) { return telephony(context, TelephonyManager::getDeviceSoftwareVersion); }

    public static int getSimState(Context context) {
        final TelephonyManager t = tm(context);
        return t == null ? TelephonyManager.SIM_STATE_UNKNOWN : t.getSimState();
    }

    public static int getPhoneType(Context context) {
        final TelephonyManager t = tm(context);
        return t == null ? TelephonyManager.PHONE_TYPE_NONE : t.getPhoneType();
    }

    public static int getCallState(Context context) {
        try {
            final TelephonyManager t = tm(context);
            return t == null ? TelephonyManager.CALL_STATE_IDLE : t.getCallState();
        } catch (SecurityException e) {
            return TelephonyManager.CALL_STATE_IDLE;
        }
    }

    public static String getJsonOfTmDeviceIdentifiers(Context context) {
        final JSONObject jo = new JSONObject();
        try {
            jo.put("imsi", getImsi(context)).put("mdn", getMdn(context)).put("meid", getMeid(context))
                    .put("sim-serial", getSimSerial(context)).put("sim-operator", getSimOperator(context));
        } catch (org.json.JSONException ignored) {
        }
        return jo.toString();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getBuildSerial(Context context) {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.UNKNOWN;
        }
    }

    public static String getRadioVersion() { return Build.getRadioVersion(); }
    public static String getBuildBrand() { return Build.BRAND; }
    public static String getBuildDevice() { return Build.DEVICE; }
    public static String getBuildDisplay() { return Build.DISPLAY; }
    public static String getBuildFingerprint() { return Build.FINGERPRINT; }
    public static String getBuildId() { return Build.ID; }
    public static String getBuildManufacturer() { return Build.MANUFACTURER; }
    public static String getBuildModel() { return Build.MODEL; }
    public static String getBuildProduct() { return Build.PRODUCT; }
    public static String getBuildTags() { return Build.TAGS; }
    public static String getBuildType() { return Build.TYPE; }

    /** Battery charge in percent, or -1. */
    public static int getBatteryInfo(Context context) {
        final BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return bm == null ? -1 : bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static int getMaxWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getMaxHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean sendSms(Context context, String number, String message) {
        try {
            context.getSystemService(SmsManager.class).sendTextMessage(number, null, message, null, null);
            return true;
        } catch (RuntimeException e) {
            Logger.error("hs/apputils", "Can't send SMS to " + number, e);
            return false;
        }
    }

    // ---------------------------------------------------------------- telephone numbers

    /** Ten NANP digits (a leading 1 dropped); other numbers keep their digits. */
    public static String normalizeTelno(String telno) {
        return telno == null ? null : new PhoneNumber(telno).getNormalized();
    }

    /** A 7-digit local number gets the area code of the device's own number. */
    public static String expandLocalNumber(String telno) {
        final String own = normalizeTelno(getMdn(app()));
        return own != null && own.length() == 10 ? own.substring(0, 3) + telno : telno;
    }

    private static final Pattern TELNO = Pattern.compile("\\+?\\d[\\d-]{2,}");

    /** The first telephone number in a query selection, digits only. */
    public static String extractTelno(String selection) {
        if (selection == null) return null;
        final Matcher m = TELNO.matcher(selection);
        return m.find() ? m.group().replace("-", "") : null;
    }

    // ---------------------------------------------------------------- clipboard and images

    public static void copyTextToClipboard(Context context, String label, String text) {
        context.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText(label, text));
    }

    public static void copyUriToClipboard(Context context, String label, String uri) {
        context.getSystemService(ClipboardManager.class)
                .setPrimaryClip(ClipData.newUri(context.getContentResolver(), label, Uri.parse(uri)));
    }

    /** A telephone number found in the clipboard's text, or null. */
    public static String getTelnoFromClipboard() {
        final ClipboardManager cm = app().getSystemService(ClipboardManager.class);
        final ClipData clip = cm == null ? null : cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return null;
        final CharSequence text = clip.getItemAt(0).coerceToText(app());
        return extractTelno(text == null ? null : text.toString());
    }

    /** A bitmap from a URL (server, content or asset path). */
    public static Bitmap loadBitmap(Context context, String url) {
        try {
            final HttpClient.HttpResponse r = HttpClient.open("GET", HttpClient.resolveUrl(context, url), null, null, null, null, null, null);
            try (InputStream in = r.getStream()) {
                return in == null ? null : BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Logger.warn("hs/apputils", "Can't load bitmap " + url + ": " + e);
            return null;
        }
    }

    /** A bitmap given inline ("base64" encoding) or stored under a key at a URL. */
    public static Bitmap decodeBitmap(Context context, String encoding, String data, String key) {
        if ("base64".equals(encoding) && data != null) {
            final byte[] b = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        return loadBitmap(context, key == null ? data : data + key);
    }
}
