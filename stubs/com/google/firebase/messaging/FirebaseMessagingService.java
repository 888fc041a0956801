// Stand-in for Firebase Cloud Messaging: its servers can't be reached, and nothing may send traffic off this
// machine. A push reaches the service as the system would hand it: onMessageReceived with the message.
// Only the members the app calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A push message arrived. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** The registration token changed. */
    public void onNewToken(String token) {
    }
}
