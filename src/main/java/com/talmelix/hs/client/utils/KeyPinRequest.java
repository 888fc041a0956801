/*
 * Holds one key pin read from a JSON object and writes it back in the same shape for storage.
 */
package com.talmelix.hs.client.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** A key pin from a script: {"host": ..., "type": 1 (public key) or 2 (certificate), "pin": base64 digest}. */
public final class KeyPinRequest {
    final String host;
    final int type;
    final String pin;

    public KeyPinRequest(JSONObject json) throws JSONException {
        // getString and getInt throw JSONException when a key is missing, so construction fails
        // instead of leaving fields unset.
        host = json.getString("host");
        type = json.getInt("type");
        pin = json.getString("pin");
    }

    public boolean isValid() {
        return !host.isEmpty() && !pin.isEmpty();
    }

    public int getType() {
        return type;
    }

    public boolean matchesHost(String h) {
        return host.equalsIgnoreCase(h);
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("host", host).put("type", type).put("pin", pin);
    }
}
