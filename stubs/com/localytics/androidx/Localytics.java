// Stand-in for the Localytics SDK's entry point (com.localytics.androidx.Localytics): not served by any
// registry, and its servers can't be reached. It keeps what the app hands it (events, screens, profile
// attributes, the push token) in memory; nothing is uploaded. The rest of com.localytics.androidx is the
// app's own copy, in src/main/java. Only the members the app calls.
package com.localytics.androidx;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Localytics {
    public enum ProfileScope { APPLICATION, ORGANIZATION }

    private static final String LIBRARY_VERSION = "androidx_stand-in";
    private static final Map<String, Object> profile = Collections.synchronizedMap(new HashMap<>());
    private static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> screens = Collections.synchronizedList(new ArrayList<>());
    private static final Map<Integer, String> dimensions = Collections.synchronizedMap(new HashMap<>());
    private static final String installationId = UUID.randomUUID().toString();
    private static volatile String appKey;
    private static volatile String pushRegistrationId;
    private static volatile String customerId;
    private static volatile boolean loggingEnabled;
    private static volatile boolean optedOut;

    private Localytics() {
    }

    /** Reads the app key from the manifest's LOCALYTICS_APP_KEY meta-data. */
    public static void integrate(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            appKey = meta == null ? null : meta.getString("LOCALYTICS_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            appKey = null;
        }
    }

    public static void autoIntegrate(Application application) {
        integrate(application);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static boolean isOptedOut() {
        return optedOut;
    }

    public static String getInstallationId() {
        return installationId;
    }

    public static String getLibraryVersion() {
        return LIBRARY_VERSION;
    }

    public static String getCustomerId() {
        return customerId;
    }

    /** The customer's identifier under this key (only the customer id is kept). */
    public static String getIdentifier(String key) {
        return key != null && key.equals(customerId) ? customerId : null;
    }

    public static String getCustomDimension(int index) {
        return dimensions.get(index);
    }

    public static void setPushRegistrationId(String id) {
        pushRegistrationId = id;
    }

    public static String getPushRegistrationId() {
        return pushRegistrationId;
    }

    /** True when the push is a Localytics campaign (it carries the "ll" field), which it then handles. */
    public static boolean handleFirebaseMessage(Map<String, String> data) {
        return data != null && data.containsKey("ll");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void tagEvent(String name) {
        events.add(name);
    }

    public static void tagEvent(String name, Map<String, String> attributes) {
        events.add(attributes == null ? name : name + attributes);
    }

    public static void tagScreen(String name) {
        screens.add(name);
    }

    /** Nothing is sent off this machine. */
    public static void upload() {
    }

    public static void setProfileAttribute(String key, String value, ProfileScope scope) {
        profile.put(key, value);
    }

    public static void setProfileAttribute(String key, long value, ProfileScope scope) {
        profile.put(key, value);
    }

    public static void setProfileAttribute(String key, Date value, ProfileScope scope) {
        profile.put(key, value);
    }

    public static void setProfileAttribute(String key, String[] values, ProfileScope scope) {
        profile.put(key, new LinkedHashSet<Object>(Arrays.asList(values)));
    }

    public static void setProfileAttribute(String key, long[] values, ProfileScope scope) {
        profile.put(key, toSet(values));
    }

    public static void setProfileAttribute(String key, Date[] values, ProfileScope scope) {
        profile.put(key, new LinkedHashSet<Object>(Arrays.asList(values)));
    }

    public static void addProfileAttributesToSet(String key, String[] values, ProfileScope scope) {
        set(key).addAll(Arrays.asList(values));
    }

    public static void addProfileAttributesToSet(String key, long[] values, ProfileScope scope) {
        set(key).addAll(toSet(values));
    }

    public static void addProfileAttributesToSet(String key, Date[] values, ProfileScope scope) {
        set(key).addAll(Arrays.asList(values));
    }

    public static void removeProfileAttributesFromSet(String key, String[] values, ProfileScope scope) {
        set(key).removeAll(Arrays.asList(values));
    }

    public static void removeProfileAttributesFromSet(String key, long[] values, ProfileScope scope) {
        set(key).removeAll(toSet(values));
    }

    public static void removeProfileAttributesFromSet(String key, Date[] values, ProfileScope scope) {
        set(key).removeAll(Arrays.asList(values));
    }

    public static void incrementProfileAttribute(String key, long delta, ProfileScope scope) {
        synchronized (profile) {
            Object value = profile.get(key);
            profile.put(key, (value instanceof Long ? (Long) value : 0L) + delta);
        }
    }

    public static void decrementProfileAttribute(String key, long delta, ProfileScope scope) {
        incrementProfileAttribute(key, -delta, scope);
    }

    public static void deleteProfileAttribute(String key, ProfileScope scope) {
        profile.remove(key);
    }

    @SuppressWarnings("unchecked")
    private static Set<Object> set(String key) {
        synchronized (profile) {
            Object value = profile.get(key);
            if (!(value instanceof Set)) {
                value = Collections.synchronizedSet(new LinkedHashSet<>());
                profile.put(key, value);
            }
            return (Set<Object>) value;
        }
    }

    private static Set<Object> toSet(long[] values) {
        Set<Object> set = new LinkedHashSet<>();
        for (long value : values) {
            set.add(value);
        }
        return set;
    }
}
