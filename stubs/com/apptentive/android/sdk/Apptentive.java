// Stand-in for the Apptentive SDK (not served by any registry; its servers can't be reached): it keeps the
// registration, custom device data and engaged events in memory and shows no interaction.
// Only the members the app calls.
package com.apptentive.android.sdk;

import android.app.Application;
import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Apptentive {
    private static final Map<String, Object> customDeviceData = Collections.synchronizedMap(new HashMap<>());
    private static final List<String> engaged = Collections.synchronizedList(new ArrayList<>());
    private static volatile ApptentiveConfiguration configuration;

    private Apptentive() {
    }

    public static void register(Application application, ApptentiveConfiguration config) {
        configuration = config;
    }

    public static void addCustomDeviceData(String key, String value) {
        customDeviceData.put(key, value);
    }

    /** Records the event; with no interaction to show, it answers false. */
    public static boolean engage(Context context, String event) {
        engaged.add(event);
        return false;
    }

    public static boolean engage(Context context, String event, Map<String, Object> customData) {
        engaged.add(customData == null ? event : event + customData);
        return false;
    }
}
