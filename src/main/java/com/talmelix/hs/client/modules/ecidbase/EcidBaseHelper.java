package com.talmelix.hs.client.modules.ecidbase;

import android.content.Context;
import android.text.TextUtils;

import com.talmelix.hs.client.utils.HttpClient;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Settings and helpers of caller ID shared by its modules: the lookup, freemium, shortcode and
 * branding settings EcidModule reads, the reputation, verification and branding pushed with a
 * caller, and the adaptation of the caller info handed to the phone (for a number with a bad
 * reputation, the "ecid-robocall-overrides" setting, a JSON object by reputation category ("ucat")
 * of column values to show instead, then the user override on top).
 */
public final class EcidBaseHelper {
    private EcidBaseHelper() {
    }

    public static final Pattern DEFAULT_SHORTCODE_REGEX = Pattern.compile("^[0-9]{5,6}$");

    public static volatile String smsLookedUpScript, lookupServerUrl, lookupServerPath, shortcodeLookupUrl,
            shortcodeLookupPath, shortcodePicidLookupUrl, shortcodePicidLookupPath, logoTag, pictTag,
            onBoardLookupScript, oemUpdateScript, robocallOverrides, voiceCallTarget, smsTarget, freemiumServerUrl,
            freemiumServerPath, freemiumVoiceCallTarget, freemiumSmsTarget, brandingImagesUrl, userOverride;
    public static volatile long lookupShelfLife, smsStalenessTime, receivedSmsLifetime, missingSmsLifetime, hipriWaitSip,
            cachedLookupsLimit, cachedLookupsMargin, picsLimit, picsMargin;
    public static volatile Pattern shortcodeRegex = DEFAULT_SHORTCODE_REGEX;
    public static volatile boolean shortcodeAllowCapable, cityIdAllowCapable, freemiumEnabled, callPathFreemium,
            pictureFetchAsync = true;
    public static volatile String[] brandingImageTypes;

    /** The reputation of a caller (JSON: urep, ucat, lt, crn, csdi) and when it was set. */
    public static final class FreemiumInfo {
        public String reputation;
        public long timestamp = System.currentTimeMillis();

        public FreemiumInfo(String reputation) {
            this.reputation = reputation;
        }

        /** The category ("ucat") of the reputation, or null. */
        public String category() {
            JSONObject o = json(reputation);
            return o == null ? null : o.optString("ucat", null);
        }
    }

    /** The branding pushed for a caller (JSON: name, logo URL), kept as its text. */
    public static final class BrandingInfo {
        public String branding;

        public BrandingInfo(String branding) {
            this.branding = branding;
        }

        public String name() {
            JSONObject o = json(branding);
            return o == null ? branding : o.optString("name", null);
        }

        public String logo() {
            JSONObject o = json(branding);
            return o == null ? null : o.optString("logo", null);
        }
    }

    /**
     * The verification status (verstat) history of a number: the last status, when each kind was
     * last seen (passed, failed, no validation, other), when a call came without one (absence),
     * and the statuses seen, as JSON items.
     */
    public static final class ExtraInfo {
        public String telno, verstat, history = "";
        public long timestamp, lastPassed, lastFailed, lastNoValidation, lastUnspecified, absence;

        /** Records the status a call came with (null: none) in the number's history, kept by EcidFreemiumLookup. */
        public static ExtraInfo create(String telno, String verstat) {
            EcidFreemiumLookup store = EcidFreemiumLookup.getInstance();
            ExtraInfo e = store == null ? null : EcidFreemiumLookup.getVerstatEntry(telno);
            if (e == null) {
                e = new ExtraInfo();
                e.telno = telno;
            }
            long now = System.currentTimeMillis();
            e.timestamp = now;
            e.verstat = verstat;
            if (verstat == null) e.absence = now;
            else if (verstat.equalsIgnoreCase("TN-Validation-Passed")) e.lastPassed = now;
            else if (verstat.equalsIgnoreCase("TN-Validation-Failed")) e.lastFailed = now;
            else if (verstat.equalsIgnoreCase("No-TN-Validation")) e.lastNoValidation = now;
            else e.lastUnspecified = now;
            String item = JSONObject.quote(verstat == null ? "absent" : verstat);
            e.history = e.history.isEmpty() ? item : e.history + "," + item;
            if (store != null) store.putVerstat(e);
            return e;
        }

        public static ExtraInfo fromJson(String text) {
            JSONObject o = json(text);
            if (o == null) return null;
            ExtraInfo e = new ExtraInfo();
            e.telno = o.optString("telno", null);
            e.verstat = o.optString("verstat", null);
            e.history = o.optString("history", "");
            e.timestamp = o.optLong("timestamp");
            e.lastPassed = o.optLong("lastPassed");
            e.lastFailed = o.optLong("lastFailed");
            e.lastNoValidation = o.optLong("lastNoValidation");
            e.lastUnspecified = o.optLong("lastUnspecified");
            e.absence = o.optLong("absence");
            return e;
        }

        @Override
        public String toString() {
            try {
                return new JSONObject().put("telno", telno).put("verstat", verstat).put("history", history)
                        .put("timestamp", timestamp).put("lastPassed", lastPassed).put("lastFailed", lastFailed)
                        .put("lastNoValidation", lastNoValidation).put("lastUnspecified", lastUnspecified)
                        .put("absence", absence).toString();
            } catch (Exception e) {
                return "{}";
            }
        }
    }

    static JSONObject json(String text) {
        try {
            return text == null ? null : new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** Adaptation applies where robocall overrides are set and freemium is on. */
    public static boolean isAdaptionEnabled() {
        return freemiumEnabled && !TextUtils.isEmpty(robocallOverrides);
    }

    /** The columns and their values as one JSON object. */
    public static String toCallerInfoJson(String[] columns, Object[] values) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < columns.length; i++) o.put(columns[i], values[i] == null ? JSONObject.NULL : values[i]);
        } catch (Exception e) {
            // values that JSON can't hold are left out
        }
        return o.toString();
    }

    /** A row as the script API shows it: its JSON object. */
    public static String formatRow(String[] columns, Object[] values) {
        return toCallerInfoJson(columns, values);
    }

    /** What the phone knows of the picture: {"image": uri}. */
    public static String buildHints(String imageUri) {
        try {
            return new JSONObject().put("image", imageUri == null ? JSONObject.NULL : imageUri).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * The column values to show instead for a caller: the robocall override of its reputation
     * category, with the user override on top (both JSON objects of column values), or null when
     * nothing overrides.
     */
    public static String adaptCallerInfo(String telno, String callerInfoJson, String reputation, String userOverride,
                                         String hints, String branding, String verstat) {
        JSONObject result = new JSONObject();
        try {
            String category = new FreemiumInfo(reputation).category();
            JSONObject overrides = json(robocallOverrides);
            if (category != null && overrides != null && overrides.optJSONObject(category) != null)
                merge(result, overrides.optJSONObject(category));
            JSONObject user = json(userOverride);
            if (user != null) merge(result, user);
        } catch (Exception e) {
            return null;
        }
        return result.length() == 0 ? null : result.toString();
    }

    private static void merge(JSONObject into, JSONObject from) throws Exception {
        for (Iterator<String> k = from.keys(); k.hasNext(); ) {
            String key = k.next();
            into.put(key, from.get(key));
        }
    }

    /** An adaptation is a non-empty JSON object. */
    public static boolean isValidAdaptedInfo(String adapted) {
        JSONObject o = json(adapted);
        return o != null && o.length() > 0;
    }

    /** The values with each column the adaptation names replaced. */
    public static Object[] applyAdaptedInfo(String[] columns, Object[] values, String adapted) {
        Object[] out = values.clone();
        JSONObject o = json(adapted);
        if (o == null) return out;
        for (int i = 0; i < columns.length; i++)
            if (o.has(columns[i])) out[i] = o.isNull(columns[i]) ? null : o.opt(columns[i]);
        return out;
    }

    /** Fetches a picture into the stream (which it closes): the reply's status and type, or null when the server can't be reached. */
    public static HttpClient.HttpResult fetchPicture(Context context, String url, OutputStream out) {
        if (out == null) return null;
        try (OutputStream sink = out) {
            HttpClient.HttpResponse response = HttpClient.open("GET", url, null, null, null, null, null, null);
            if (response.isSuccessful() && response.getStream() != null)
                try (InputStream in = response.getStream()) {
                    HttpClient.copy(in, sink);
                }
            return response.getResult();
        } catch (IOException e) {
            return null;
        }
    }
}
