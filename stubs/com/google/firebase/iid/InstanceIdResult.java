// Stand-in for Firebase Instance ID: its servers can't be reached. Only the members the app calls.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
