// Stand-in for the Apptentive SDK (not served by any registry; its servers can't be reached).
// Only the members the app calls.
package com.apptentive.android.sdk;

/** The app's Apptentive key and signature. */
public class ApptentiveConfiguration {
    final String apptentiveKey;
    final String apptentiveSignature;

    public ApptentiveConfiguration(String apptentiveKey, String apptentiveSignature) {
        this.apptentiveKey = apptentiveKey;
        this.apptentiveSignature = apptentiveSignature;
    }
}
