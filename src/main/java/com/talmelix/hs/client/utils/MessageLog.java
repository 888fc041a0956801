package com.talmelix.hs.client.utils;

import android.database.Cursor;
import android.provider.Telephony;

import com.talmelix.hs.client.core.ShellApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The messages a tenant (a sender address) sent to this device, from the SMS inbox. */
public final class MessageLog {
    /** JSON {"tenant": ..., "messages": [{"date": ..., "body": ...}]}; "{}" when the inbox can't be read. */
    public String getLog(String tenantId) {
        final JSONArray messages = new JSONArray();
        try (Cursor c = ShellApplication.getContext().getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
                new String[] {Telephony.Sms.DATE, Telephony.Sms.BODY}, Telephony.Sms.ADDRESS + "=?",
                new String[] {tenantId}, Telephony.Sms.DATE)) {
            while (c != null && c.moveToNext()) messages.put(new JSONObject().put("date", c.getLong(0)).put("body", c.getString(1)));
            return new JSONObject().put("tenant", tenantId).put("messages", messages).toString();
        } catch (SecurityException | JSONException | IllegalArgumentException e) {
            Logger.warn("hs/msglog", "Can't read messages: " + e);
            return "{}";
        }
    }
}
