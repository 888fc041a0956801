/*
 * Collects static helpers used across the IMS part: time formatting and randomised delays, lenient
 * number parsing that returns a fallback instead of throwing, URL assembly, and file reading and
 * writing under the app's files folder. Writes keep only the last part of a given name, so files
 * land directly in the named folder (imsshared, imstemp). Write failures are logged through
 * DebugService and returned as null. The remaining helpers read package, device and audio state to
 * build a user agent, a JSON device description or an attention alert.
 */
package com.talmelix.hs.client.modules.ims.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import com.talmelix.hs.client.modules.ims.DebugService;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/** Helpers of the IMS part: times, files, parsing, URLs and device facts. */
public final class CoreUtils {
    /**
     * Shared by every computeDelayTime call instead of creating a generator per call.
     */
    private static final Random random = new Random();

    private CoreUtils() {
    }

    /** A time as "yyyy-MM-dd HH:mm:ss" in local time. */
    public static String formatTime(long time) {
        // A new formatter is made on each call, since SimpleDateFormat keeps mutable state and is
        // not thread-safe; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /** Now, as {@link #formatTime}. */
    public static String getTimestamp() {
        return formatTime(System.currentTimeMillis());
    }

    /** Now, in milliseconds, as text. */
    public static String currentTimestamp() {
        return Long.toString(System.currentTimeMillis());
    }

    /**
     * When a message given a random delay runs: {@code now} plus a random part of the delay,
     * written as a number with an optional unit (s, m, h, d; seconds without one). 0 for an
     * unreadable delay.
     */
    public static long computeDelayTime(long now, String delay) {
        // Seconds unless a trailing letter says otherwise.
        long unit = 1000L;
        String s = delay.trim().toLowerCase(Locale.US);
        if (s.isEmpty()) return 0;
        char last = s.charAt(s.length() - 1);
        if (Character.isLetter(last)) {
            // Any other letter marks the unit unknown: "5w" ends with unit -1, and the method
            // returns 0.
            unit = last == 's' ? 1000L : last == 'm' ? 60000L : last == 'h' ? 3600000L : last == 'd' ? 86400000L : -1;
            s = s.substring(0, s.length() - 1);
        }
        // Only whole numbers parse: "1.5h" fails to parse, gives -1 and so returns 0.
        long span = parseLong(s, 10, -1L);
        if (unit < 0 || span < 0) return 0;
        // Scales a uniform fraction in [0,1) of the span: "10m" gives unit 60000 and span 10, so
        // the result lies from now up to, but not including, now + 600000.
        return now + (long) (random.nextDouble() * span * unit);
    }

    /**
     * Catching RuntimeException covers both bad text and a null argument, whose trim throws, so
     * each parse helper below returns otherwise for either.
     */
    public static int parseInt(String s, int radix, int otherwise) {
        try {
            return Integer.parseInt(s.trim(), radix);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    public static long parseLong(String s, int radix, long otherwise) {
        try {
            return Long.parseLong(s.trim(), radix);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    public static short parseShort(String s, int radix, short otherwise) {
        try {
            return Short.parseShort(s.trim(), radix);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    public static float parseFloat(String s, float otherwise) {
        try {
            return Float.parseFloat(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    public static double parseDouble(String s, double otherwise) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** "scheme://domain[:port]/path"; an empty port is left out. */
    public static String buildUrl(String scheme, String domain, String port, String path) {
        StringBuilder url = new StringBuilder(scheme).append("://").append(domain);
        if (!TextUtils.isEmpty(port)) url.append(':').append(port);
        if (!TextUtils.isEmpty(path)) url.append(path.startsWith("/") ? "" : "/").append(path);
        return url.toString();
    }

    public static byte[] readFileBytes(String path) {
        // A missing or unreadable file is an IOException too, so callers get null rather than an
        // exception.
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] readFile(String path) {
        return readFileBytes(path);
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // InputStream.read returns -1 at end of stream and, with a non-empty buffer, never returns
        // 0, so the loop ends only there.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static File write(File dir, String name, byte[] data) {
        // Null data returns null before any folder is created.
        if (data == null) return null;
        dir.mkdirs();
        // Keeping only the last part of name means a name like "../x.txt" still writes x.txt
        // inside dir.
        File file = new File(dir, new File(name).getName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file;
        } catch (IOException e) {
            DebugService.logInfo("core/CoreUtils", "cannot write " + file + ": " + e);
            return null;
        }
    }

    /** Writes a file other apps may be granted (the "imsshared" folder of the file provider). */
    public static File writeSharedFile(Context context, String name, byte[] data) {
        return write(new File(context.getFilesDir(), "imsshared"), name, data);
    }

    /** Writes a temporary file to hand another app (the "imstemp" folder of the file provider). */
    public static File writeTempFile(Context context, String name, byte[] data) {
        return write(new File(context.getFilesDir(), "imstemp"), name, data);
    }

    public static void clearTempFiles(Context context) {
        // listFiles gives null when the folder doesn't exist yet, which counts as nothing to
        // clear.
        File[] files = new File(context.getFilesDir(), "imstemp").listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    /** Makes the folders the IMS part keeps its files in. */
    public static void prepareAppFiles(Context context) {
        // mkdirs leaves existing folders as they are, so calling this again is harmless.
        for (String dir : new String[]{"idml", "imsshared", "imstemp", "imstemplates"})
            new File(context.getFilesDir(), dir).mkdirs();
    }

    public static String getFileExtension(String name) {
        int dot = name.lastIndexOf('.');
        // Takes the lower-cased text after the last dot: "Invite.ICS" gives "ics", and a name
        // without a dot gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isCalendarFile(String url) {
        // The query is removed first, so "event.ics?v=2" still counts as a calendar file.
        String ext = getFileExtension(stripQuery(url));
        return ext.equals("ics") || ext.equals("vcs");
    }

    private static String stripQuery(String url) {
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Digits and a leading "+" of a number, the rest dropped. */
    public static String normalizePhoneNumber(String number) {
        StringBuilder out = new StringBuilder();
        // A plus is kept only while nothing has been kept yet: "+1 (555) 010-2030" gives
        // +15550102030, while "1+2" gives 12.
        for (char c : number.toCharArray())
            if (Character.isDigit(c) || (c == '+' && out.length() == 0)) out.append(c);
        return out.toString();
    }

    public static String getUserAgent(Context context) {
        String version = "0";
        try {
            // Catching Exception covers a failed package lookup; the version then stays "0".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // unknown version
        }
        return "IMS/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }

    /** The device's facts as JSON: make, model, OS, network and SIM operator. */
    public static String getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            // If a put throws JSONException, the catch keeps the fields already added.
            info.put("manufacturer", Build.MANUFACTURER).put("model", Build.MODEL).put("os", Build.VERSION.RELEASE)
                    .put("sdk", Build.VERSION.SDK_INT).put("mcc", AddressNormalizer.getNetworkMcc(context))
                    .put("mnc", AddressNormalizer.getNetworkMnc(context)).put("simoperator", AddressNormalizer.getSimOperator(context));
        } catch (Exception e) {
            // partial info
        }
        return info.toString();
    }

    /** Logs bytes as hex. */
    public static void logBytes(String tag, byte[] data, String label) {
        StringBuilder hex = new StringBuilder(label).append(':');
        // Masking with 0xff prints each byte as two unsigned hex digits, so byte -1 appears as ff.
        // Null data logs just the label and colon.
        if (data != null) for (byte b : data) hex.append(String.format(Locale.US, " %02x", b & 0xff));
        DebugService.logDebug(tag, hex.toString());
    }

    /** Draws the user's attention to a presentation that asks for it: the notification sound and a short vibration, unless silenced. */
    public static void alertUser(Activity activity) {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Silent mode suppresses everything; vibrate mode skips the sound below but still
        // vibrates.
        if (audio == null || audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT) return;
        if (audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            android.media.Ringtone tone = RingtoneManager.getRingtone(activity,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (tone != null) tone.play();
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibration lasts 300 milliseconds.
        if (vibrator != null) vibrator.vibrate(300);
    }
}
