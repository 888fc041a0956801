// Stand-in for Firebase Cloud Messaging's push message: the extras of the push intent, as the service gets
// them. Only the members the app calls.
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    public String getTo() {
        return extras.getString("google.to");
    }

    /** The data payload: every string extra that is not a delivery or notification field. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.equals("from") && !key.startsWith("google.")
                    && !key.startsWith("gcm.")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** The notification payload, or null when the push carries none. */
    public Notification getNotification() {
        for (String key : extras.keySet()) {
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                return new Notification(extras);
            }
        }
        return null;
    }

    public static class Notification {
        private final Bundle extras;

        Notification(Bundle extras) {
            this.extras = extras;
        }

        public String getTitle() {
            return extras.getString(NOTIFICATION_PREFIX + "title");
        }

        public String getBody() {
            return extras.getString(NOTIFICATION_PREFIX + "body");
        }

        public String getTag() {
            return extras.getString(NOTIFICATION_PREFIX + "tag");
        }

        public String getTicker() {
            return extras.getString(NOTIFICATION_PREFIX + "ticker");
        }
    }
}
