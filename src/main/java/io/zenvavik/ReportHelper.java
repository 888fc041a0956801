package io.zenvavik;

import android.content.Context;

import org.json.JSONObject;

import app.loader2.MersenneRandom;

public abstract class ReportHelper {
    public static void send(Context context, String message, io.zenvavik.SessionHost.Listener func, JSONObject replay, final y7.ReportCallback reportCallback) {
        dispatch(0x2bd5f, context, message, func, replay, reportCallback);
    }

    public static Object dispatch(int cmd, Object... args) {
        switch (cmd % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1: {
                Context context = (Context) args[0];
                String message = (String) args[1];
                io.zenvavik.SessionHost.Listener func = (io.zenvavik.SessionHost.Listener) args[2];
                JSONObject replay = (JSONObject) args[3];
                y7.ReportCallback reportCallback = (y7.ReportCallback) args[4];
                if (!SessionHelper.isEnabled()) {
                    app.support2.DisabledNotice.report();
                }
                return null;
            }
            default:
                return null;
        }
    }
}
