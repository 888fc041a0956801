package com.talmelix.hs.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talmelix.hs.client.core.ShellApplication;

import org.json.JSONArray;
import org.json.JSONException;

/** The key pins scripts added, kept as a JSON array in "keypins.prefs". */
public final class KeyPinStore {
    private static final KeyPinStore instance = new KeyPinStore();

    public static KeyPinStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return ShellApplication.getContext().getSharedPreferences("keypins.prefs", Context.MODE_PRIVATE);
    }

    private JSONArray pins() {
        try {
            return new JSONArray(prefs().getString("pins", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** Adds (or replaces) the pin; 0 on success, -3 when it can't be stored. */
    public synchronized int addPin(KeyPinRequest req) {
        try {
            removePin(req.pin);
            final JSONArray pins = pins().put(req.toJson());
            prefs().edit().putString("pins", pins.toString()).apply();
            return 0;
        } catch (JSONException e) {
            return -3;
        }
    }

    /** The number of entries removed for the pin. */
    public synchronized int removePin(String pin) {
        final JSONArray pins = pins(), kept = new JSONArray();
        for (int i = 0; i < pins.length(); i++) {
            if (!pin.equals(pins.optJSONObject(i).optString("pin"))) kept.put(pins.opt(i));
        }
        prefs().edit().putString("pins", kept.toString()).apply();
        return pins.length() - kept.length();
    }

    /** The pins as JSON; without details only the hosts. */
    public synchronized String listPins(boolean details) {
        final JSONArray pins = pins();
        if (details) return pins.toString();
        final JSONArray hosts = new JSONArray();
        for (int i = 0; i < pins.length(); i++) hosts.put(pins.optJSONObject(i).optString("host"));
        return hosts.toString();
    }
}
